/*
 * Posted after a layout change during an orientation transition, on a loaded page, to finish the
 * orientation effect. withArgs stores the new right and bottom edges and the context, and returns
 * this for chaining.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;

class SizeChangedTask implements Runnable {
	final MOMLViewManager owner;
	int width, height;
	Context context;
	
	SizeChangedTask(MOMLViewManager owner)
	{
		this.owner = owner;
	}
	
	public Runnable withArgs(Context context, int width, int height)
	{
		this.width = width;
		this.height = height;
		this.context = context;

		return this;
	}
	
	@Override
	public void run() {
		GatedLog.logDebug("", "momlView width" + owner.view.getWidth());
		owner.layoutManager.finishEffect();
	}
}
