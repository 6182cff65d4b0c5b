/*
 * Runs the script callback stored on the receiver's owner through the function manager, but only
 * when a call context is set.
 */
package org.fenmevex.moml.core.framework;

class BatteryEventTask implements Runnable {
	final BatteryReceiver	receiver;
	
	BatteryEventTask(BatteryReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public void run() {
		if(receiver.owner.callContext != null){
			receiver.owner.context.getFuncManager().functionExecute(receiver.owner.callContext, receiver.owner.callbackName);
		}
	}

}
