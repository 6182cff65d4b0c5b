/*
 * Adapts a Worker to Runnable, so doWork runs on whichever thread or handler executes this task.
 */
package org.fenmevex.moml.core.framework;

class TaskRunner implements Runnable {
	final Worker		worker;
	
	TaskRunner(Worker worker) {
		this.worker = worker;
	}

	@Override
	public void run() {
		worker.doWork();
	}

}
