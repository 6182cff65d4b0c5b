package org.fenmevex.moml.core.framework;

class DelayedTask
{
	final BusyJobQueue owner;
	public long timestamp;
	public Runnable task;
	public int delay;

	public DelayedTask(BusyJobQueue _owner, Runnable _task, int _delay)
	{
		owner = _owner;
		// Creation time in wall-clock milliseconds.
		timestamp = System.currentTimeMillis();
		task = _task;
		delay = _delay;
	}
}
