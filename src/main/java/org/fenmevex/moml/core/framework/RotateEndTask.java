/*
 * Posted task that runs the inherited interpolation finish once the rotation ends.
 */
package org.fenmevex.moml.core.framework;

class RotateEndTask implements Runnable {
	final RotateEffectListener listener;

	RotateEndTask(RotateEffectListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.effect.finishSuper();
	}
}
