/*
 * Finishes the thumbnail strip's show or hide animation by matching the strip's visibility to the
 * gallery's animate flag. It then clears the animation so that a fill-after end state no longer
 * applies.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.Animation;

import org.fenmevex.moml.framework.pub.ui.MOMLUIGallery;

public class GalleryAnimationListener implements Animation.AnimationListener {

	final MOMLUIGallery gallery;

	public GalleryAnimationListener(MOMLUIGallery _gallery)
	{
		gallery = _gallery;
	}

	public void onAnimationEnd(Animation animation)
	{
		// When the flag is set, an invisible strip becomes visible. When the flag is cleared, a
		// visible strip becomes invisible. Otherwise the visibility stays as it is.
		if (MOMLUIGallery.isAnimateEnabled(gallery) && MOMLUIGallery.getThumbnailScroll(gallery).getVisibility() == View.INVISIBLE)
		{
			MOMLUIGallery.getThumbnailScroll(gallery).setVisibility(View.VISIBLE);
		}
		else if (!MOMLUIGallery.isAnimateEnabled(gallery) && MOMLUIGallery.getThumbnailScroll(gallery).getVisibility() == View.VISIBLE)
		{
			MOMLUIGallery.getThumbnailScroll(gallery).setVisibility(View.INVISIBLE);
		}
		MOMLUIGallery.getThumbnailScroll(gallery).clearAnimation();
	}

	public void onAnimationRepeat(Animation animation)
	{

	}

	public void onAnimationStart(Animation animation)
	{

	}
}
