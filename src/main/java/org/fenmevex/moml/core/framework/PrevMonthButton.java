/*
 * Draws a left-pointing filled triangle on a button whose text is blank, centred and sized to 70%
 * of the shorter side minus one. The arrow takes the button's default text colour, matching the
 * next-month button's drawing.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.Button;

class PrevMonthButton extends Button {

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width =  getWidth();
		int height = getHeight();
		// side length of the arrow triangle
		int min = (int) (Math.min(width,  height) * 0.7);
		// Example: 100 x 50 gives min 35 - 1 = 34, pad (100 - 34) / 2 = 33 and top (50 - 34) / 2 =
		// 8.
		min-= 1;
		int pad = (width - min) / 2;
		int top = (height - min) / 2;
		
		Path path = new Path();
		// Middle of the left edge, then top-right, then bottom-right, so the point faces left;
		// with 100 x 50 that is (33,25), (67,8), (67,42).
		path.moveTo(pad, min/2 + top);
		path.lineTo(pad + min, top);
		path.lineTo(pad + min, top + min);
		Paint paint = new Paint();
		// Reads the default state of the text colours, so setTextColor on the button recolours the
		// arrow.
		paint.setColor(this.getTextColors().getDefaultColor());
		canvas.drawPath(path,  paint);
	};
	final DefaultCalendarBuilder builder;
	PrevMonthButton(final DefaultCalendarBuilder builder, Context context) { 
		super(context); 
		this.builder = builder;
	} 
}
