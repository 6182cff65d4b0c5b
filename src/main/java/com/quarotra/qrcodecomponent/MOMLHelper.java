/*
 * Builds script text, either a function call or an attribute assignment, with each value as an
 * escaped single-quoted literal, and runs it on a MOMLUIObject. Also finds the first view of a
 * given class in a view tree.
 */
package com.quarotra.qrcodecomponent;

import android.view.View;
import android.view.ViewGroup;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class MOMLHelper
{
	/**
	 * Backslashes are doubled first so that the backslashes added for \r, \t, \n and quotes are
	 * not doubled again; for example, it's becomes it\'s.
	 */
	private static String escapeFunctionScriptString(String str)
	{
		str = str.replace("\\", "\\\\");
		str = str.replace("\r", "\\r");
		str = str.replace("\t", "\\t");
		str = str.replace("\n", "\\n");
		str = str.replace("'", "\\'");
		return str;
	}
	
	public static String runFunction(MOMLUIObject uiObj, String name, Object... args)
	{
		String functionScriptStr;
		
		functionScriptStr = name + "(";
		
		boolean commaToggle = false;
		for (int ii = 0; ii < args.length; ii++)
		{
			if(commaToggle)
				functionScriptStr += ",";
			
			// Every argument goes through toString, so a null argument throws; for example,
			// runFunction(o, "cb", "a", 5) runs cb('a','5').
			String arg = "'"+escapeFunctionScriptString(args[ii].toString())+"'";
			functionScriptStr += arg;
			commaToggle = true;
		}
		
		functionScriptStr += ")";
		
		String result = uiObj.runScript(functionScriptStr);
		
		return result;
	}

	public static String setAttribute(MOMLUIObject uiObj, String attr, Object value)
	{
		String scriptStr;

		scriptStr = attr + "=";
		String valueStr;
		if(value != null)
			valueStr = "'"+escapeFunctionScriptString(value.toString())+"'";
		else
			valueStr = "''";

		scriptStr += valueStr;
		
		String result = uiObj.runScript(scriptStr);
		
		return result;
	}
	
	public static View findViewByClass(View view, Class< ? > c)
	{
		// Depth-first and pre-order: the view itself is tested before its children, which are
		// searched in index order.
		if(c.isInstance(view))
			return view;
		
		if(view instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup)view; 
	        int childViewCount = vg.getChildCount(); 
	        for(int ii = 0; ii < childViewCount; ii++)
	        { 
	        	View childView = vg.getChildAt(ii); 
				View resultView = findViewByClass(childView, c);
				if(resultView != null)
					return resultView;     
	        }
		}
		
		return null;
	}
}
