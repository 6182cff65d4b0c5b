/*
 * Ends the snapshot transition: clears animationFlag, detaches the screenshot from snapshotView
 * and recycles its bitmap.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class ReleaseSnapshotTask implements Runnable {
	final SnapshotRotateEffect effect;

	@Override
	public void run() {
		effect.manager.animationFlag = false;

		// The drawable is read before it is cleared so its bitmap can still be recycled, and it is
		// detached first so the view stops drawing it.
		BitmapDrawable drawable = (BitmapDrawable)effect.snapshotView.getDrawable();
		effect.snapshotView.setImageDrawable(null);
		Bitmap bitmap = drawable.getBitmap();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	ReleaseSnapshotTask(SnapshotRotateEffect effect) {
		this.effect = effect;
	}
}
