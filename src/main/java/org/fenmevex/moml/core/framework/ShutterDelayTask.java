package org.fenmevex.moml.core.framework;

class ShutterDelayTask implements Runnable
{
	final ShutterView view;
	ShutterDelayTask(ShutterView v)
	{
		view = v;
	}
	/**
	 * Posted by closeShutter to start the closing animation after its delay.
	 */
	public void run()
	{
		view.runAnimation();
	}
}
