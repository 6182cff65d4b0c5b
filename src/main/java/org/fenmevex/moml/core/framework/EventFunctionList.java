/*
 * Keeps, in insertion order, the functions registered for one event name, with at most one entry
 * per function name per document. Two call contexts count as the same document when they share a
 * parent frame or their parents resolve to the same document container. Re-adding a function from
 * anywhere in that document therefore rebinds the existing entry instead of adding a second one.
 * Callers iterate a snapshot rather than the live list.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.ObjectEventFunction;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/**
 * Functions registered for one named event, each bound to the call context it was added from.
 */
public class EventFunctionList {

	private ArrayList functions;
	private String name;

    /**
     * Returns true when both parents are the same object, both nulls included, or when
     * findDocumentContainer gives the same container for each.
     */
    private static boolean isSameDocument(CallContext ctx1, CallContext ctx2)
    {
    	MOMLUIFrameLayout parent = ctx1.getParent();
    	MOMLUIFrameLayout parent2 = ctx2.getParent();
    	
    	if(parent == parent2)
    		return true;
    	
    	return BaseControlLayout.findDocumentContainer(parent) ==
    		   BaseControlLayout.findDocumentContainer(parent2);
    }
	
	private ObjectEventFunction findFunction(CallContext ctx, String funcName) {
		Iterator it = functions.iterator();
		
		while (it.hasNext()) {
			ObjectEventFunction f = (ObjectEventFunction)it.next();
			
			if (f.getFuncName().equals(funcName) && isSameDocument(ctx, f.getCallContext()))
				return f;
		}
		
		return null;
	}
	
	public EventFunctionList(String name)
	{
		functions = new ArrayList();
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}

	/**
	 * The argument is ignored; ArrayList.clone returns a shallow copy, so a caller can iterate it
	 * while functions are added or removed.
	 */
	public ArrayList getFunctions(String objName) {
		return (ArrayList)functions.clone();
	}
	
	public void addFunction(CallContext ctx, String funcAction) {
		ObjectEventFunction f = findFunction(ctx, funcAction);
		
		if (f == null)
		{
			f = new ObjectEventFunction(funcAction);
			functions.add(f);
		}
		
		// Runs for new and existing entries alike, so the context of the latest add wins.
		f.setCallContext(ctx);
	}
	
	public boolean isEmpty()
	{
		return functions.size() <= 0;
	}

	/**
	 * Matches by object identity, not by name, so only the exact instance handed out earlier
	 * counts.
	 */
	public boolean containsFunction(ObjectEventFunction f) {
		Iterator it = functions.iterator();
		
		while (it.hasNext()) {
			
			if ((ObjectEventFunction)it.next() == f)
				return true;
		}
		return false;
	}

	public void removeFunction(CallContext ctx, String funcName) {
		Iterator it = functions.iterator();
		
		while (it.hasNext()) {
			ObjectEventFunction f = (ObjectEventFunction)it.next();
			
			if (f.getFuncName().equals(funcName) && isSameDocument(ctx, f.getCallContext()))
			{
				// Stopping after the first match is enough because addFunction never stores two
				// entries with the same name for one document.
				it.remove();
				return;
			}
		}
	}

	public boolean hasFunctions() {
		return functions.size() > 0;
	}
	

}
