/*
 * Rounded-rectangle shape that lays itself out at half the height it is given, so it draws only
 * over the top half of its bounds.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;

class HalfHeightRoundRectShape extends RoundRectShape
{
	public HalfHeightRoundRectShape(float[] outerRadii, RectF inset,
									float[] innerRadii) {
		super(outerRadii, inset, innerRadii);
	}

	@Override
	protected void onResize(float width, float height) {
		super.onResize(width, height/2);
	}
}
