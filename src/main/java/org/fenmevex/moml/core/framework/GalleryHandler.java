/*
 * Runs the gallery's slide animations as a chain of handler messages. Each step moves the drag
 * offset by the fling distance, invalidates, and posts the same message again until a limit is
 * reached. Messages 1 and 0 slide toward a lower or higher index. On reaching a full gallery width
 * they reset the offset, release the drawable three places away on one side, request the one three
 * places away on the other, move the index by one, set flicking and fire onChange. Messages 2 and
 * 3 ease a positive or negative offset back to 0. All state lives in the MOMLUIBaseGallery and
 * goes through its static accessors.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

import org.fenmevex.moml.framework.pub.ui.MOMLUIBaseGallery;

public class GalleryHandler extends Handler {

	final MOMLUIBaseGallery gallery;
	public GalleryHandler(MOMLUIBaseGallery gallery) {
		super();
		this.gallery = gallery;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		// Message codes other than 0 to 3 are ignored.
		default:
			break;
		case 1:
			// At index 0 there is no lower image, so the fling distance is set to 50 and message 2
			// eases the offset back to 0.
			if(MOMLUIBaseGallery.indexOf(gallery) == 0) {
				MOMLUIBaseGallery.setFlingDistance(gallery, 50);
				MOMLUIBaseGallery.getHandler(gallery).sendEmptyMessage(2);
			} else {
				// Example: width 300, fling distance 50 and offset 0 take six steps to reach 300;
				// the seventh message commits the move.
				if(MOMLUIBaseGallery.getDragOffset(gallery) >= gallery.getWidth()) {
					MOMLUIBaseGallery.setDragOffset(gallery, 0);
					
					// The drawable three above the index is nulled and its path loaded with mode
					// HIDE; the checks skip indexes outside the array or already released.
					int hideIndex = MOMLUIBaseGallery.indexOf(gallery) + 3;
					if(hideIndex <= (MOMLUIBaseGallery.getDrawables(gallery).length - 1) && hideIndex > -1 && MOMLUIBaseGallery.getDrawables(gallery)[hideIndex] != null) {
						MOMLUIBaseGallery.getDrawables(gallery)[hideIndex] = null;
						MOMLUIBaseGallery.getDataSource(gallery).loadImageWithMode(MOMLUIBaseGallery.getImagePaths(gallery)[hideIndex], "gallery_" + hideIndex, "HIDE");
					}
					
					// The image three below is requested with mode SHOW at the gallery's size,
					// only when its slot is empty.
					int showIndex = MOMLUIBaseGallery.indexOf(gallery) - 3;
					if(showIndex <= (MOMLUIBaseGallery.getDrawables(gallery).length - 1) && showIndex > -1 && MOMLUIBaseGallery.getDrawables(gallery)[showIndex] == null) {
						MOMLUIBaseGallery.getDataSource(gallery).setImage(MOMLUIBaseGallery.getMomlContextOf(gallery), MOMLUIBaseGallery.getImagePaths(gallery)[showIndex], "gallery_" + showIndex, gallery.getWidth(), gallery.getHeight(), "SHOW");
					}
					MOMLUIBaseGallery.setGalleryIndex(gallery, MOMLUIBaseGallery.indexOf(gallery) - 1);
					if(MOMLUIBaseGallery.indexOf(gallery) < 0)
						MOMLUIBaseGallery.setGalleryIndex(gallery, 0);
					gallery.invalidate();
					if(MOMLUIBaseGallery.getScrollView(gallery) != null)
						MOMLUIBaseGallery.scrollGalleryTo(gallery, MOMLUIBaseGallery.indexOf(gallery));
					MOMLUIBaseGallery.setFlicking(gallery, true);
					// Clears any other queued message 1 so the finished slide does not continue.
					MOMLUIBaseGallery.getHandler(gallery).removeMessages(1);
					MOMLUIBaseGallery.getGallery(gallery).fireEvent("onChange");
				} else {
					MOMLUIBaseGallery.setDragOffset(gallery, MOMLUIBaseGallery.getDragOffset(gallery) + MOMLUIBaseGallery.getFlingDistance(gallery));
					// Capped at one gallery width so the next message meets the commit condition.
					if(MOMLUIBaseGallery.getDragOffset(gallery) >= gallery.getWidth())
						MOMLUIBaseGallery.setDragOffset(gallery, gallery.getWidth());
					gallery.invalidate();
					MOMLUIBaseGallery.getHandler(gallery).sendEmptyMessage(1);
				}
			}
			break;
		case 0:
			// At the last index there is no higher image, so message 3 eases a negative offset
			// back to 0.
			if(MOMLUIBaseGallery.indexOf(gallery) == MOMLUIBaseGallery.getDrawables(gallery).length - 1) {
				MOMLUIBaseGallery.setFlingDistance(gallery, 50);
				MOMLUIBaseGallery.getHandler(gallery).sendEmptyMessage(3);
			} else {
				// Mirrors message 1: the offset runs down to minus one width, the index rises by
				// one, HIDE goes to index minus 3 and SHOW to index plus 3.
				if(MOMLUIBaseGallery.getDragOffset(gallery) <= -gallery.getWidth()) {
					MOMLUIBaseGallery.setDragOffset(gallery, 0);
					
					int hideIndex = MOMLUIBaseGallery.indexOf(gallery) - 3;
					if(hideIndex <= (MOMLUIBaseGallery.getDrawables(gallery).length - 1) && hideIndex > -1 && MOMLUIBaseGallery.getDrawables(gallery)[hideIndex] != null) {
						MOMLUIBaseGallery.getDrawables(gallery)[hideIndex] = null;
						MOMLUIBaseGallery.getDataSource(gallery).loadImageWithMode(MOMLUIBaseGallery.getImagePaths(gallery)[hideIndex], "gallery_" + hideIndex, "HIDE");
					}
					
					int showIndex = MOMLUIBaseGallery.indexOf(gallery) + 3;
					if(showIndex <= (MOMLUIBaseGallery.getDrawables(gallery).length - 1) && showIndex > -1 && MOMLUIBaseGallery.getDrawables(gallery)[showIndex] == null) {
						MOMLUIBaseGallery.getDataSource(gallery).setImage(MOMLUIBaseGallery.getMomlContextOf(gallery), MOMLUIBaseGallery.getImagePaths(gallery)[showIndex], "gallery_" + showIndex, gallery.getWidth(), gallery.getHeight(), "SHOW");
					}
					MOMLUIBaseGallery.setGalleryIndex(gallery, MOMLUIBaseGallery.indexOf(gallery) + 1);
					if(MOMLUIBaseGallery.indexOf(gallery) > MOMLUIBaseGallery.getDrawables(gallery).length - 1)
						MOMLUIBaseGallery.setGalleryIndex(gallery, MOMLUIBaseGallery.getDrawables(gallery).length - 1);
					gallery.invalidate();
					MOMLUIBaseGallery.scrollGalleryTo(gallery, MOMLUIBaseGallery.indexOf(gallery));
					MOMLUIBaseGallery.setFlicking(gallery, true);
					MOMLUIBaseGallery.getHandler(gallery).removeMessages(0);
					MOMLUIBaseGallery.getGallery(gallery).fireEvent("onChange");
				} else {
					MOMLUIBaseGallery.setDragOffset(gallery, MOMLUIBaseGallery.getDragOffset(gallery) - MOMLUIBaseGallery.getFlingDistance(gallery));
					if(MOMLUIBaseGallery.getDragOffset(gallery) <= -gallery.getWidth())
						MOMLUIBaseGallery.setDragOffset(gallery, -gallery.getWidth());
					gallery.invalidate();
					MOMLUIBaseGallery.getHandler(gallery).sendEmptyMessage(0);
				}
			}
			break;
		case 3:
			// Raises a negative offset each step, capped at 0: -120 with distance 50 goes -70,
			// -20, 0, and the next message ends the chain.
			if(MOMLUIBaseGallery.getDragOffset(gallery) >= 0) {
				MOMLUIBaseGallery.setDragOffset(gallery, 0);
				gallery.invalidate();
				MOMLUIBaseGallery.getHandler(gallery).removeMessages(3);
			} else {
				MOMLUIBaseGallery.setDragOffset(gallery, MOMLUIBaseGallery.getDragOffset(gallery) + MOMLUIBaseGallery.getFlingDistance(gallery));
				if(MOMLUIBaseGallery.getDragOffset(gallery) >= 0)
					MOMLUIBaseGallery.setDragOffset(gallery, 0);
				gallery.invalidate();
				MOMLUIBaseGallery.setFlicking(gallery, true);
				MOMLUIBaseGallery.getHandler(gallery).sendEmptyMessage(3);
			}
			break;
		case 2:
			// Same as message 3 for a positive offset, lowering it by the fling distance until it
			// reaches 0.
			if(MOMLUIBaseGallery.getDragOffset(gallery) <= 0) {
				MOMLUIBaseGallery.setDragOffset(gallery, 0);
				gallery.invalidate();
				MOMLUIBaseGallery.getHandler(gallery).removeMessages(2);
			} else {
				MOMLUIBaseGallery.setDragOffset(gallery, MOMLUIBaseGallery.getDragOffset(gallery) - MOMLUIBaseGallery.getFlingDistance(gallery));
				if(MOMLUIBaseGallery.getDragOffset(gallery) <= 0)
					MOMLUIBaseGallery.setDragOffset(gallery, 0);
				gallery.invalidate();
				MOMLUIBaseGallery.setFlicking(gallery, true);
				MOMLUIBaseGallery.getHandler(gallery).sendEmptyMessage(2);
			}
			break;
		}
	}
}
