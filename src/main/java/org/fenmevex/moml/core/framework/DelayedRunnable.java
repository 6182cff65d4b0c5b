/*
 * Runnable that, when run, asks the given job queue to flush its expired jobs.
 */
package org.fenmevex.moml.core.framework;

class DelayedRunnable implements Runnable {
	final BusyJobQueue target;

	DelayedRunnable(BusyJobQueue target) {
		this.target = target;
	}

	@Override
	public void run() {
		target.flushExpiredJobs();
	}
}
