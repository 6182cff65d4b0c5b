/*
 * Touch listener for the gallery that reports each touch as an onTouch event with DOWN, UP or MOVE
 * and then hands the event to the gallery view. The gallery view may consume the event while the
 * thumbnail strip is visible and animation is enabled; in that case the strip slides down and
 * fades out. The animation set is built once and cached on the gallery. GalleryAnimationListener
 * reads the animate flag cleared here when an animation ends, to decide the strip's visibility.
 */
package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import org.fenmevex.moml.framework.pub.ui.MOMLUIGallery;

public class GalleryTouchListener implements View.OnTouchListener {

	final MOMLUIGallery gallery;

	public GalleryTouchListener(MOMLUIGallery _gallery)
	{
		gallery = _gallery;
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_DOWN)
		{
			gallery.fireEvent("onTouch", "DOWN");
		}
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP ||
				event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE)
		{
			gallery.fireEvent("onTouch", "UP");
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			gallery.fireEvent("onTouch", "MOVE");
		}

		// True means the gallery view consumed the event; this value picks the branch below and is
		// also the return value.
		boolean mnRet = MOMLUIGallery.getGalleryView(gallery).touchEvent(event);

		if (MOMLUIGallery.getThumbnailScroll(gallery) != null && MOMLUIGallery.getThumbnailScroll(gallery).getVisibility() == View.VISIBLE &&
				MOMLUIGallery.isAnimateEnabled(gallery) && mnRet)
		{
			// hide the thumbnail strip with a slide and fade animation
			{

				// The set is built only on the first hide; later hides reuse the cached set with
				// its listener and interpolator.
				if (MOMLUIGallery.getCurrentAnimation(gallery) == null)
				{
					MOMLUIGallery.setCurrentAnimation(gallery, new AnimationSet(true));
					// Moves the strip 100 pixels down while its alpha goes from 1 to 0, both over
					// 300 milliseconds, eased by easeInCirc.
					TranslateAnimation trans = new TranslateAnimation(0, 0, 0, 100);
					AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
					trans.setDuration(300);
					alpha.setDuration(300);
					MOMLUIGallery.getCurrentAnimation(gallery).setAnimationListener(MOMLUIGallery.getAnimationListener(gallery));
					MOMLUIGallery.getCurrentAnimation(gallery).addAnimation(trans);
					MOMLUIGallery.getCurrentAnimation(gallery).addAnimation(alpha);
					MOMLUIGallery.getCurrentAnimation(gallery).setInterpolator(InterpolatorFactory.getInstance().easeInCirc);
				}
				// Fill after keeps the strip at its shifted, faded end state until clearAnimation
				// is called.
				MOMLUIGallery.getCurrentAnimation(gallery).setFillAfter(true);

				// The flag is cleared before the animation starts, so later consumed touches skip
				// this branch.
				MOMLUIGallery.setAnimateEnabled(gallery, false);

				if (MOMLUIGallery.getThumbnailScroll(gallery).getVisibility() == View.VISIBLE)
					MOMLUIGallery.getThumbnailScroll(gallery).startAnimation(MOMLUIGallery.getCurrentAnimation(gallery));
			}

			return true;
		}
		else if (mnRet)
		{
			// A consumed touch outside the hide branch stops the parent from intercepting the rest
			// of the gesture.
			gallery.getParent().requestDisallowInterceptTouchEvent(true);
		}

		return mnRet;
	}
}
