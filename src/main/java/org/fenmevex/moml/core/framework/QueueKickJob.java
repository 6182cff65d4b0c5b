/*
 * Runnable that makes the busy job queue flush its expired jobs.
 */
package org.fenmevex.moml.core.framework;

class QueueKickJob implements Runnable
{
	final BusyJobQueue queue;
	QueueKickJob(BusyJobQueue q)
	{
		queue = q;
		
	}
	
	public void run()
	{
		queue.flushExpiredJobs();
	}
}
