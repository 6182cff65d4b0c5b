/*
 * Runs 300 ms after ListItemAdapter.prefetchNext and pre-renders the next unrendered row when no
 * touch arrived since scheduling and the first child's top has not moved. In that case, if no
 * unrendered row is left in range, it stops polling; if the row did not move-check, or after a
 * render, it calls prefetchNext again. It returns early when positions are queued, leaving the
 * render loop to resume prefetching once the queue empties.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

class ScrollCheckTask implements Runnable 
{

	final ListItemAdapter owner;
	/**
	 * Holds the touchCount value captured by prefetchNext.
	 */
	private final int firstPosition;
	private final int firstTop;
	
	ScrollCheckTask(ListItemAdapter owner, int firstPosition, int firstTop)
	{
		this.owner = owner;
		this.firstPosition = firstPosition;
		this.firstTop = firstTop;
	}
	
	@Override
	public void run() 
	{
		int top;
		View firstView;
		
		// Cleared first so that prefetchNext can post the next check.
		owner.prefetchScheduled = false;
		  	
     	if (!owner.isReady() || owner.pendingPositions.size() > 0)
    	{
    		return;
    	}
     	
     	if (!owner.touching && this.firstPosition == owner.touchCount) 
     	{
     		if (owner.listView == null) 
     		{
     			return;
     		}

     		firstView = owner.listView.getChildAt(0);

     		if (firstView == null) 
     		{
     			return;
     		}
     		
     		top = firstView.getTop();
     		
     		if (this.firstTop == top)
     		{
     			// List is stationary; render next item immediately
     			int next = owner.findNextUnrendered();
     			if (next >= 0)
     			{
					owner.renderItem(next);
     			}
     			else
     			{
     				// Nothing else to search for; done
     				return;
     			}
     		}
     	}

     	// Check again in 300ms for the next prefetch
		owner.prefetchNext();
    
	}
	
}
