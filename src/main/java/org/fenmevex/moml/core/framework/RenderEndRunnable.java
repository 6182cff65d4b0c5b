/*
 * Runs on the source view's handler and posts RenderFinishRunnable there again, so the finish work
 * runs one message later.
 */
package org.fenmevex.moml.core.framework;

class RenderEndRunnable implements Runnable {
	final EffectRenderer renderer;

	RenderEndRunnable(EffectRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public void run() {
		renderer.sourceView.getHandler().post(new RenderFinishRunnable(this));
	}
}
