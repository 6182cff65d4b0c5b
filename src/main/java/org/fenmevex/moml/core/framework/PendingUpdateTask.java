/*
 * Posted after a layout change. It initializes the containers once the page has loaded and resumes
 * a load that was deferred while the view had no size.
 */
package org.fenmevex.moml.core.framework;

class PendingUpdateTask implements Runnable {
	final MOMLViewManager owner;
	
	PendingUpdateTask(MOMLViewManager owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (owner.urlLoaded)
			owner.initContainers();
		
		if (owner.waitingForSize) {
			owner.waitingForSize = false;
			owner.onResUpdateComplete();
		}
	}
}
