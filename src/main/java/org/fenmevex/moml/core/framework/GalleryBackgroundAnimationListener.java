/*
 * Animation listener that clears the background drawable of the gallery's preview view when an
 * animation ends; start and repeat do nothing.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Animation;

import org.fenmevex.moml.framework.pub.ui.MOMLUIGallery;

public class GalleryBackgroundAnimationListener implements Animation.AnimationListener {

	final MOMLUIGallery gallery;

	public GalleryBackgroundAnimationListener(MOMLUIGallery _gallery)
	{
		gallery = _gallery;
	}

	public void onAnimationEnd(Animation animation)
	{
		// The preview view may be absent, so it is checked before its background is cleared.
		if (MOMLUIGallery.getPreviewView(gallery) != null)
			MOMLUIGallery.getPreviewView(gallery).setBackgroundDrawable(null);
	}

	public void onAnimationRepeat(Animation animation)
	{

	}

	public void onAnimationStart(Animation animation)
	{

	}
}
