/*
 * Double tap toggles the gallery zoom between its minimum and the midpoint of its range, and
 * leaves zoom alone when minimum and maximum are equal.
 */
package org.fenmevex.moml.core.framework;

import android.view.GestureDetector;
import android.view.MotionEvent;

import org.fenmevex.moml.framework.pub.ui.MOMLUIBaseGallery;

public class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {

	final MOMLUIBaseGallery gallery;
	public GalleryGestureListener(MOMLUIBaseGallery gallery) {
		super();
		this.gallery = gallery;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent event) {
		if(MOMLUIBaseGallery.getMinZoomValue(gallery) == MOMLUIBaseGallery.getMaxZoomValue(gallery))
			return super.onDoubleTap(event);
		
		if(MOMLUIBaseGallery.getZoomValue(gallery) == MOMLUIBaseGallery.getMinZoomValue(gallery)) {
			// Example: min 1 and max 3 give 1 + (3 - 1) / 2 = 2; any zoom other than the minimum
			// returns to the minimum.
			float maxZoomValue = MOMLUIBaseGallery.getMinZoomValue(gallery) + (MOMLUIBaseGallery.getMaxZoomValue(gallery) - MOMLUIBaseGallery.getMinZoomValue(gallery)) / 2.0F;
			gallery.setZoom(maxZoomValue);
		} else
			gallery.setZoom(MOMLUIBaseGallery.getMinZoomValue(gallery));
		return super.onDoubleTap(event);
	}	
}
