/*
 * Runs the proximity sensor's registered script function through the MOML function manager with
 * the stored call context.
 */
package org.fenmevex.moml.core.framework;

class ProximityCallbackRunnable implements Runnable {
	
	final ProximitySensorListener listener;
	ProximityCallbackRunnable(final ProximitySensorListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.owner.context.getFuncManager().functionExecute(listener.owner.callContext, listener.owner.functionName);
	}
}
