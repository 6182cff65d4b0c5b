/*
 * Wraps another drawable and forwards drawing, opacity, alpha and Rect-based bounds to it, while
 * keeping a reference to the shape button it belongs to.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import org.fenmevex.moml.framework.pub.ui.MOMLUIShapeButton;

public class ButtonDrawableWrapper extends Drawable {
	public ButtonDrawableWrapper(MOMLUIShapeButton button, Drawable sourceDrawable) {
		this.button = button;
		this.drawable = sourceDrawable;
	}

	final MOMLUIShapeButton button;
	private Drawable drawable;

	@Override
	public void draw(Canvas canvas) {
		// Drawing is fully delegated, so the wrapped drawable's own bounds decide where it paints.
		this.drawable.draw(canvas);
	}

	@Override
	public int getOpacity() {
		return this.drawable.getOpacity();
	}

	@Override
	public void setAlpha(int alpha) {
		this.drawable.setAlpha(alpha);
	}

	@Override
	public void setBounds(Rect bounds) {
		this.drawable.setBounds(bounds);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
