/*
 * Runs the list's onRefresh script, reading the attribute when the task runs rather than when it
 * was posted.
 */
package org.fenmevex.moml.core.framework;

class RecyclerRefreshTask implements Runnable
{
	final RecyclerRefreshListener owner;

	RecyclerRefreshTask(RecyclerRefreshListener _owner)
	{
		owner = _owner;
	}

	public void run()
	{
		String script = owner.list.getAttrValue("onRefresh");
		owner.list.fireEventWithScript("onRefresh", script, "");
	}
}
