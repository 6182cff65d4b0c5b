/*
 * Groups event functions by object name, with one EventFunctionList per name. A list is created on
 * the first add and dropped when its last function is removed. Bare identifiers get a "function."
 * prefix in both add and remove, so both methods build the same key. Lists are found by a linear
 * scan on name.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.ObjectEventFunction;

public class EventFunctionRegistry {

	private ArrayList lists;
	
	/**
	 * Returns true when every character is an ASCII letter, digit or underscore, and also for an
	 * empty string. For example, "onTap" passes and "a.b()" fails at the dot.
	 */
	private static boolean isIdentifier(String action)
	{
		int actionlen = action.length();
		
		for (int i = 0; i < actionlen; i++)
		{
			char ch = action.charAt(i);		        			
			if (ch != '_' && (ch < '0' || ch > '9') && (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z'))
				return false;
		}
		
		return true;
	}
	
	private EventFunctionList findList(String listName) {
		Iterator it = lists.iterator();
		
		while (it.hasNext()) {
			EventFunctionList list = (EventFunctionList)it.next();
			
			if (list.getName().equals(listName))
				return list;
		}
		
		return null;
	}
	
	public EventFunctionRegistry()
	{
		lists = new ArrayList();
	}
	
	public ArrayList getFunctions(String name)
	{
		EventFunctionList list = findList(name);
		
		if (list != null)
			return list.getFunctions(name);
		
		// Returns null rather than an empty list when no function is registered under this name.
		return null;
	}
	
	public void addFunction(CallContext ctx, String objName, String funcAction)
	{
		if(isIdentifier(funcAction))
			funcAction = "function." + funcAction;
		
		EventFunctionList list = findList(objName);
		
		if (list == null) {
			list = new EventFunctionList(objName);
			lists.add(list);
		}
		
		list.addFunction(ctx, funcAction);
	}
	
	public boolean containsFunction(String objName, ObjectEventFunction f)
	{
		EventFunctionList list = findList(objName);
		
		if (list != null)
			return list.containsFunction(f);
		
		return false;
	}
	
	public void removeFunction(CallContext ctx, String objName, String funcAction)
	{
		if(isIdentifier(funcAction))
			funcAction = "function." + funcAction;
		
		EventFunctionList list = findList(objName);
		
		if (list != null)
		{
			list.removeFunction(ctx, funcAction);
			
			// Removing empty lists means hasFunctions returns false and getFunctions returns null
			// for names with nothing left.
			if (list.isEmpty()) {
				lists.remove(list);
			}
		}
	}
	
	public boolean hasFunctions(String objName)
	{
		EventFunctionList list = findList(objName);
		
		if (list != null)
			return list.hasFunctions();
		
		return false;
	}
	
	

}
