/*
 * Solid-colour fill whose alpha follows the owner's progress at draw time, using integer division:
 * 0 gives 40, 50 gives 147 and 100 gives 255.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;

class ProgressAlphaDrawable extends ColorDrawable {
	
	final WebViewProgressIndicator owner;

	ProgressAlphaDrawable(WebViewProgressIndicator owner, int color) {
		super(color);
		this.owner = owner;
	}
	
	@Override
	public void draw(Canvas canvas) {
		int alpha = ((215 * owner.progress) / 100) + 40;
		this.setAlpha(alpha);
		super.draw(canvas);
	}

}
