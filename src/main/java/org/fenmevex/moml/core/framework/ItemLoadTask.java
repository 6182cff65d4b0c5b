/*
 * Runnable posted by ListItemAdapter.getView that fires the list's onLoadItem script, passing the
 * row position as a decimal string.
 */
package org.fenmevex.moml.core.framework;

class ItemLoadTask implements Runnable 
{

	final ListItemAdapter owner;
	private final String script;
	private final int position;
	
	ItemLoadTask(ListItemAdapter owner, String script, int position) 
	{
		this.owner = owner;
		this.script = script;
		this.position = position;
	}
	
	@Override
	public void run() 
	{
		owner.list.fireEventWithScript("onLoadItem", script, String.valueOf(position));
	}
	
}
