/*
 * Deferred call that applies a data source script to a list with the stored call context.
 * withScript stores the script and returns the task itself; without that call, the script stays
 * null.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIList;

public class ListScriptTask implements Runnable {

	final MOMLUIList list;
	private String script;
	private final CallContext context;

	public ListScriptTask(MOMLUIList _list, CallContext callContext)
	{
		list = _list;
		context = callContext;
	}

	public Runnable withScript(String script)
	{
		this.script = script;
		return this;
	}

	public void run()
	{
		MOMLUIList.setDataSourceInternal(list, context, script);
	}
}
