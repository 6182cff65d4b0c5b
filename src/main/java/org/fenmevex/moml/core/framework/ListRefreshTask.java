/*
 * Runs the list's onRefresh script through its event dispatch, reading the attribute again at the
 * moment the task runs.
 */
package org.fenmevex.moml.core.framework;

class ListRefreshTask implements Runnable
{
	final ListRefreshListener owner;

	ListRefreshTask(ListRefreshListener _owner)
	{
		owner = _owner;
	}

	public void run()
	{
		String script = owner.list.getAttrValue("onRefresh");
		owner.list.fireEventWithScript("onRefresh", script, "");
	}
}
