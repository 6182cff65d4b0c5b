/*
 * Animation loop run on its own thread. Every 20 ms it invalidates the shutter view and moves its
 * rotation 2 degrees toward 70 when expanding, or toward 0 otherwise, stopping when the limit is
 * reached.
 */
package org.fenmevex.moml.core.framework;

class ShutterLoop implements Runnable
{
	final ShutterView view;
	ShutterLoop(ShutterView v)
	{
		view = v;
	}
	public void run()
	{
		while(true)
		{
			view.postInvalidate();
			if (view.expanding && view.rotation < 70)
			{
				view.rotation += 2;
			}
			else if (!view.expanding && view.rotation > 0)
			{
				view.rotation -= 2;
			}
			else
			{
				break;
			}
			
			try
			{
				Thread.sleep(20);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		// onFinished runs only when the blades ended fully closed.
		if (view.rotation == 0)
		{
			view.camera.getMomlContext().mainUIHandler.post(view.onFinished);
		}
		// Clearing the thread reference lets runAnimation start a new loop.
		view.animThread = null;
	}
}
