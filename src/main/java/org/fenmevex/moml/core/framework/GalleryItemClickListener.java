/*
 * Handles a tap on a gallery thumbnail whose tag holds its index. It makes that index current,
 * releases every loaded image, and shows the selected image as the preview. It then loads images
 * around the new index and scrolls the gallery to it.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIGallery;

public class GalleryItemClickListener implements View.OnClickListener {

	final MOMLUIGallery gallery;

	public GalleryItemClickListener(MOMLUIGallery _gallery)
	{
		gallery = _gallery;
	}

	public void onClick(View v)
	{
		// The tag's string form must parse as an integer; otherwise parseInt throws
		// NumberFormatException.
		MOMLUIGallery.setCurrentIndex(gallery, Integer.parseInt(v.getTag().toString()));

		// hide the previously loaded images
		for (int i = 0; i < MOMLUIGallery.getImageDrawables(gallery).length; ++i)
		{
			if (MOMLUIGallery.getImageDrawables(gallery)[i] != null)
			{
				MOMLUIGallery.getImageDrawables(gallery)[i] = null;
				// Each held image slot is nulled, and its loader entry, keyed gallery_ plus the
				// slot index, is switched to HIDE mode.
				MOMLUIGallery.getImageLoader(gallery).loadImageWithMode(MOMLUIGallery.getImagePaths(gallery)[i], "gallery_" + i, "HIDE");
			}
		}

		if (MOMLUIGallery.getPreviewView(gallery) != null)
			MOMLUIGallery.getPreviewView(gallery).setBackgroundDrawable(null);

		MOMLUIGallery.getImageLoader(gallery).clearImage("gallery_prev");
		// The preview image is taken from the path at the gallery view's index, loaded under the
		// key gallery_prev at the gallery's full size.
		MOMLUIGallery.getImageLoader(gallery).setImage(gallery.getMomlContext(), MOMLUIGallery.getImagePaths(gallery)[MOMLUIGallery.getGalleryView(gallery).getIndex()],
				"gallery_prev", gallery.getWidth(), gallery.getHeight(), "SHOW");

		MOMLUIGallery.loadImagesForSize(gallery, MOMLUIGallery.getCurrentIndex(gallery), gallery.getWidth(), gallery.getHeight());

		MOMLUIGallery.scrollGalleryTo(gallery, MOMLUIGallery.getGalleryView(gallery), MOMLUIGallery.getCurrentIndex(gallery));
	}
}
