/*
 * Forwards the end of a resource update to the manager, which then loads themes, the page and
 * background sound.
 */
package org.fenmevex.moml.core.framework;

class ResUpdateCallback implements ResUpdateListener {
	final MOMLViewManager owner;
	
	ResUpdateCallback(MOMLViewManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void onUpdateComplete() {
		owner.onResUpdateComplete();
	}
}
