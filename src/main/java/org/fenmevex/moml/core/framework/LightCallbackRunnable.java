/*
 * Runs the light sensor's registered script function through the MOML function manager, skipping
 * the call when no call context has been set.
 */
package org.fenmevex.moml.core.framework;

class LightCallbackRunnable implements Runnable {

	final LightSensorListener listener;
	LightCallbackRunnable(final LightSensorListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if(listener.owner.callContext != null) {
			listener.owner.context.getFuncManager().functionExecute(
					listener.owner.callContext, listener.owner.functionName);
		}
	}
}
