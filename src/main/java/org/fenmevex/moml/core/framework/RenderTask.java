/*
 * Renders one queued position for ListItemAdapter, chosen after trimPending by pickPending, and
 * stores its duration as the next delay. If the adapter is not ready or has no items, only the
 * scheduled flag is cleared, and the render loop stops.
 */
package org.fenmevex.moml.core.framework;

class RenderTask implements Runnable 
{

	final ListItemAdapter owner;
	
	RenderTask(ListItemAdapter owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public void run() 
	{
		long start;
		
		if (owner.isReady() && owner.items.size() > 0)
		{
			owner.trimPending();
			int index = owner.pickPending();
			if (index >= 0 && index < owner.pendingPositions.size())
			{
				int p = owner.pendingPositions.get(index);
				owner.pendingPositions.remove(index);
				
				start = System.currentTimeMillis();
				owner.renderItem(p);
				long finish = System.currentTimeMillis();
				
				long renderTime = finish - start;
				owner.lastRenderTime = renderTime;
			}
			
			// Cleared before schedulePending so that it can post the next task.
			owner.scheduled = false;
			
			owner.schedulePending();
		}
		else 
		{
			owner.scheduled = false;
		}
	}
	
}
