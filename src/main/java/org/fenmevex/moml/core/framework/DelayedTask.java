/*
 * Holds a Runnable along with the BusyJobQueue that owns it, an integer delay, and the wall-clock
 * millisecond time at which the task was built.
 */
package org.fenmevex.moml.core.framework;

class DelayedTask
{
	final BusyJobQueue owner;
	public long timestamp;
	public Runnable task;
	public int delay;

	public DelayedTask(BusyJobQueue owner, Runnable task, int delay)
	{
		this.owner = owner;
		timestamp = System.currentTimeMillis();
		this.task = task;
		this.delay = delay;
	}
}
