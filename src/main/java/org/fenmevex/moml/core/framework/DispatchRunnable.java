/*
 * Runnable that, each time it runs, asks its BusyJobQueue to flush expired jobs.
 */
package org.fenmevex.moml.core.framework;

class DispatchRunnable implements Runnable {
	final BusyJobQueue queue;
	/**
	 * @param queue
	 */
	DispatchRunnable( final BusyJobQueue queue) {
		super();
		this.queue = queue;
	}
	@Override
	public void run() {
		queue.flushExpiredJobs();
	}
}
