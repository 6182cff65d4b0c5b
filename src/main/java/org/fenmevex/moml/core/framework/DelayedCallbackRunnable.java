/*
 * Runs the session caller's onStart when run, posted with a delay on the OpenGL path.
 */
package org.fenmevex.moml.core.framework;

class DelayedCallbackRunnable implements Runnable {
	final EffectSession owner;

	DelayedCallbackRunnable(EffectSession owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.listener.onStart();
	}
}
