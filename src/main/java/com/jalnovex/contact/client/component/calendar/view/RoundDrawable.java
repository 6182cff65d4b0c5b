/*
 * Draws three filled rounded rectangles, one per paint, all with the same corner radius. The first
 * fills the full bounds, the second the bounds inset by edge, and the third the bounds inset by
 * half of border. setBounds recomputes the three rectangles, and draw paints them in order, so
 * later ones cover earlier ones where they overlap.
 */
package com.jalnovex.contact.client.component.calendar.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundDrawable  extends Drawable {

    private int radius;
    private int edge;
    private int border;
    private RectF bounds1 = new RectF(); // Bounds
    private RectF bounds2 = new RectF(); // Bounds
    private RectF bounds3 = new RectF(); // Bounds
    private Paint paint1 = new Paint();
    private Paint paint2 = new Paint();
    private Paint paint3 = new Paint();


    /**
     * The first three arguments are ARGB colors for the three paints, followed by the corner
     * radius and the two inset amounts.
     */
    public RoundDrawable( int inpaint1, int inpaint2, int inpaint3, int inradius, int inedge, int inborder) {
	radius = inradius;
	edge   = inedge;
	border = inborder;

	paint1.setColor(inpaint1);
	paint2.setColor(inpaint2);
	paint3.setColor(inpaint3);
    }

    @Override
    public void setAlpha(int alpha) {
        System.out.println("ignoring set alpha to: " + alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        System.out.println("ignoring set color filter to: " + cf);
    }

    @Override
    public void draw(Canvas canvas) {
	paint1.setAntiAlias(true);
	paint2.setAntiAlias(true);
	paint3.setAntiAlias(true);

	// Order matters here: paint3's rectangle is drawn last and sits on top.
	canvas.drawRoundRect(bounds1, radius, radius, paint1);
	canvas.drawRoundRect(bounds2, radius, radius, paint2);
	canvas.drawRoundRect(bounds3, radius, radius, paint3);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
	super.setBounds(left, top, right, bottom);
	// update the bounds for the rectangle
	bounds1.set(left, top, right, bottom);

	// update the bounds for the rectangle
	bounds2.set(bounds1);
	bounds2.inset(edge, edge);

	// update the bounds for the rectangle
	bounds3.set(bounds1);
	// Integer division halves border. For example, bounds 0,0,100,50 with edge 4 and border 6 give
	// bounds2 4,4,96,46 and bounds3 3,3,97,47, and an odd border of 5 insets by 2.
	bounds3.inset(border/2, border/2);

    }
    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
    
}
