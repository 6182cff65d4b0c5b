/*
 * Changes orientation with no animation: begin marks the change pending, and finish clears it and
 * relays out.
 */
package org.fenmevex.moml.core.framework;

class NoEffect implements EffectStrategy {
	final OrientationManager manager;

	@Override
	public void finish() {
		manager.beginFlag = false;
		manager.relayout();
	}

	@Override
	public void begin(int orientation) {
		manager.beginFlag = true;
	}

	NoEffect(OrientationManager manager) {
		this.manager = manager;
	}
}
