/*
 * Runnable that SharedImageLoader.postBitmap posts to the target's handler, handing a bitmap to
 * its cache entry there.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;

class BitmapDelivery implements Runnable {

	private ImageCache entry;
	private Bitmap bitmap;
	final SharedImageLoader owner;

	BitmapDelivery(SharedImageLoader owner) {
		this.owner = owner;
	}

	public Runnable withEntryAndBitmap(ImageCache entry, Bitmap bitmap) {
		this.entry = entry;
		this.bitmap = bitmap;
		return this;
	}

	@Override
	public void run() {
		entry.setBitmap(bitmap);
		// Notifies only when the entry holds a bitmap after setBitmap.
		if (entry.getBitmap() != null) {
			entry.notifyTargets(true, null, entry.getBitmap());
		}
	}
}
