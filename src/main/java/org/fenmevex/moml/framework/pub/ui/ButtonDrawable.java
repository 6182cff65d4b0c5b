package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.BitmapDrawable;

/**
 * Pressed-state image made from a filtered BitmapDrawable. It is a drawable of its own over the
 * same bitmap and keeps the source's colour filter, so the normal image in the same state list
 * stays unfiltered.
 */
public class ButtonDrawable extends BitmapDrawable {

	public ButtonDrawable(BitmapDrawable source) {
		super(source.getBitmap());
		setColorFilter(source.getColorFilter());
	}
}
