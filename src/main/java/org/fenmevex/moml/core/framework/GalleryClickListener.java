/*
 * Click listener for a gallery. In the thumbnail preview style it toggles the thumbnail strip with
 * a slide-and-fade animation; in any other style it passes the click to the gallery itself. The
 * two animation sets are built on the first click, stored on the gallery and reused afterwards.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import org.fenmevex.moml.framework.pub.ui.MOMLUIGallery;

public class GalleryClickListener implements View.OnClickListener
{
	final MOMLUIGallery gallery;
	public GalleryClickListener(MOMLUIGallery gallery)
	{
	    this.gallery = gallery;
	}
	
	public void onClick(View v)
	{
		if (MOMLUIGallery.getPreviewStyle(gallery).equals("thumbnail"))
		{
		    // The hide set moves the strip 100 px down while fading from opaque to transparent
		    // over 300 ms, on an ease-in curve.
		    if (MOMLUIGallery.getCurrentAnimation(gallery) == null) {
		        MOMLUIGallery.setCurrentAnimation(gallery, new AnimationSet(true));
		        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, 100);
		        AlphaAnimation alpha = new AlphaAnimation(1, 0);
		        translate.setDuration(300);
		        alpha.setDuration(300);
		        MOMLUIGallery.getCurrentAnimation(gallery).setAnimationListener(MOMLUIGallery.getAnimationListener(gallery));
		        MOMLUIGallery.getCurrentAnimation(gallery).addAnimation(translate);
		        MOMLUIGallery.getCurrentAnimation(gallery).addAnimation(alpha);
		        MOMLUIGallery.getCurrentAnimation(gallery).setInterpolator(InterpolatorFactory.getInstance().easeInCirc);
		    }
		    // The show set is the reverse: from 100 px down back into place while fading in over
		    // 300 ms, on an ease-out curve.
		    if (MOMLUIGallery.getPendingAnimation(gallery) == null) {
		        MOMLUIGallery.setPendingAnimation(gallery, new AnimationSet(true));
		        TranslateAnimation translate = new TranslateAnimation(0, 0, 100, 0);
		        AlphaAnimation alpha = new AlphaAnimation(0, 1);
		        translate.setDuration(300);
		        alpha.setDuration(300);
		        MOMLUIGallery.getPendingAnimation(gallery).setAnimationListener(MOMLUIGallery.getAnimationListener(gallery));
		        MOMLUIGallery.getPendingAnimation(gallery).addAnimation(translate);
		        MOMLUIGallery.getPendingAnimation(gallery).addAnimation(alpha);
		        MOMLUIGallery.getPendingAnimation(gallery).setInterpolator(InterpolatorFactory.getInstance().easeOutCirc);
		    }
		    
		    // Fill-after keeps the strip at the end state of whichever set ran last, so it stays
		    // hidden after sliding out.
		    MOMLUIGallery.getPendingAnimation(gallery).setFillAfter(true);
	        MOMLUIGallery.getCurrentAnimation(gallery).setFillAfter(true);
	        
		    // The strip is shown only when the animate flag is off and the strip is invisible;
		    // every other case turns the flag off and starts the hide set.
		    if (!MOMLUIGallery.isAnimateEnabled(gallery) && MOMLUIGallery.getThumbnailScroll(gallery).getVisibility() == View.INVISIBLE) {
		        MOMLUIGallery.setAnimateEnabled(gallery, true);
		        if (MOMLUIGallery.getThumbnailScroll(gallery) != null) {
		            MOMLUIGallery.getThumbnailScroll(gallery).startAnimation(MOMLUIGallery.getPendingAnimation(gallery));
		        }
		    }
		    else {
		        MOMLUIGallery.setAnimateEnabled(gallery, false);
				if (MOMLUIGallery.getThumbnailScroll(gallery) != null) {
				    MOMLUIGallery.getThumbnailScroll(gallery).startAnimation(MOMLUIGallery.getCurrentAnimation(gallery));
				    
				}
		    }
		}
		else
		{
			gallery.onClick(v);
		}
	}
	
}
