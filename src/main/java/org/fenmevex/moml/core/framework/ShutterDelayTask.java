package org.fenmevex.moml.core.framework;

class ShutterDelayTask implements Runnable
{
	final ShutterView view;
	ShutterDelayTask(ShutterView v)
	{
		view = v;
	}
	/**
	 * Posted by closeShutter to start swinging the blades out after its delay.
	 */
	public void run()
	{
		view.runAnimation();
	}
}
