/*
 * Uses up one scheduled frame: clears the scheduled flag and advances the animation unless it is
 * hidden.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameAnimation;

public class FrameAdvanceTask implements Runnable
{
	final MOMLUIFrameAnimation animation;
	public FrameAdvanceTask(MOMLUIFrameAnimation animation)
	{
		this.animation = animation;
	}
	public void run()
	{
		// If no frame was scheduled, this task does nothing.
		if (MOMLUIFrameAnimation.getFrameScheduled(animation))
		{
			MOMLUIFrameAnimation.setFrameScheduled(animation, false);
			
			if (!MOMLUIFrameAnimation.getHidden(animation))
				animation.nextFrame();
		}
	}
}
