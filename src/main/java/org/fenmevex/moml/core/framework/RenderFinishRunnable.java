/*
 * Recycles the renderer's snapshot, then reports the end to the renderer's listener.
 */
package org.fenmevex.moml.core.framework;

class RenderFinishRunnable implements Runnable {
	final RenderEndRunnable owner;

	RenderFinishRunnable(RenderEndRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.renderer.recycleSnapshot();
		owner.renderer.listener.onEnd();
	}
}
