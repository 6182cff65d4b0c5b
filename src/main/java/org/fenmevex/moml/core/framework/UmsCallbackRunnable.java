/*
 * Runs the UMS state receiver's registered script function through its MOML context's function
 * manager, skipping the call when no call context is set.
 */
package org.fenmevex.moml.core.framework;

class UmsCallbackRunnable implements Runnable {
	
	final UmsBroadcastReceiver receiver;
	UmsCallbackRunnable(final UmsBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		if(receiver.owner.callContext != null) {
			receiver.owner.momlContext.getFuncManager().functionExecute(
					receiver.owner.callContext, receiver.owner.functionName);
		}
	}
}
