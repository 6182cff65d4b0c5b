/*
 * Runnable that plays and then clears an animation's pending queue. It does nothing when
 * MOMLAnimation.getAnimationQueue returns null.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.object.MOMLAnimation;

public class AnimationCleanupTask implements Runnable {

	final MOMLAnimation animation;
	
	public AnimationCleanupTask(MOMLAnimation animation)
	{
		this.animation = animation;
	}
	
	public void run()
	{
		if (MOMLAnimation.getAnimationQueue(animation) != null)
		{
			// A new AnimationManager is built from the animation's context on every run. updateAll
			// is called only when play reports true for the queue.
			AnimationManager animateManager = new AnimationManager(animation.getMomlContext());
			if(animateManager.play(MOMLAnimation.getAnimationQueue(animation)))
			{
				animateManager.updateAll();
			}

			// The queue is set to null whether or not play succeeded, so running this task a
			// second time does nothing.
			MOMLAnimation.setAnimationQueue(animation, null);
		}
	}
}
