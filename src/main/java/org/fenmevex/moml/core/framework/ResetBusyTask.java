/*
 * Clears the accelerometer listener's busy flag, and it is run through the main UI handler.
 */
package org.fenmevex.moml.core.framework;

class ResetBusyTask implements Runnable {

	final AccelerometerEventListener listener;

	ResetBusyTask(AccelerometerEventListener in) {
		listener = in;
	}


	@Override
	public void run() {
		listener.busy = false;
	}

}
