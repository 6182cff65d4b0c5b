/*
 * Scales a bitmap to a target height and keeps its aspect ratio, so 200x100 scaled to height 50
 * gives 100x50. A null source yields null, and an OutOfMemoryError returns the source unscaled.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;

public class BitmapScaler {
	public static Bitmap scaleToHeight(int width, int height, Bitmap source) {
		Bitmap scaled = null;
		if (source != null) {
			int widthSrc = source.getWidth();
			float heightSrc = source.getHeight();
			float scale = height / heightSrc;
			int widthNew = (int) (widthSrc * scale);
			int heightNew = (int) (heightSrc * scale);
			try {
				scaled = Bitmap.createScaledBitmap(source, widthNew, heightNew,
						true);
				release(source);
			} catch (OutOfMemoryError oom) {
				return source;
			}

		} else {
			release(source);
			return null;
		}
		return scaled;
	}

	public static void release(Bitmap source) {
	}
}
