/*
 * Handles the end of the first half of a flip. It swaps which of the front and back image views is
 * shown, then starts a second MOMLUIFlipAnimation. That rotation turns from the back start angle
 * to the back end angle about the image's pivot, using the image's duration and an accelerating
 * interpolator.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFlipAnimation;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFlipImage;

public class FlipAnimationListener implements Animation.AnimationListener
{
	final MOMLUIFlipImage image;
	public FlipAnimationListener(MOMLUIFlipImage img)
	{
		image = img;
	}
	public void onAnimationEnd(Animation animation)
	{
		// do the second rotation
		if (MOMLUIFlipImage.getFrontImageView(image).getVisibility() == MOMLUIFlipImage.VISIBLE)
		{
			MOMLUIFlipImage.getFrontImageView(image).setVisibility(MOMLUIFlipImage.GONE);
			MOMLUIFlipImage.getBackImageView(image).setVisibility(MOMLUIFlipImage.VISIBLE);
		} else
		{
			MOMLUIFlipImage.getFrontImageView(image).setVisibility(MOMLUIFlipImage.VISIBLE);
			MOMLUIFlipImage.getBackImageView(image).setVisibility(MOMLUIFlipImage.GONE);
		}
		 // The current angle also comes from the image; this second rotation is given no listener,
		 // so the flip ends when it finishes.
		 MOMLUIFlipAnimation rotation = new MOMLUIFlipAnimation(MOMLUIFlipImage.getBackStartAngle(image), MOMLUIFlipImage.getBackEndAngle(image), MOMLUIFlipImage.getPivotX(image), MOMLUIFlipImage.getPivotY(image), MOMLUIFlipImage.getCurrentAngle(image), false);
	     rotation.setDuration(MOMLUIFlipImage.getDuration(image));
	     rotation.setInterpolator(new AccelerateInterpolator());
	     image.startAnimation(rotation);
	}
	public void onAnimationRepeat(Animation animation) {}
	public void onAnimationStart(Animation animation) {}
}
