/*
 * Shows a compass dial image with small marker views laid over it, all turned about the view's
 * centre by a settable angle in degrees. setAngle only stores the angle. Each onDraw decodes the
 * dial drawable, puts a copy rotated by that angle into the dial ImageView, and moves every marker
 * by rotating its stored point about the centre by the same angle. Markers and their positions are
 * two parallel lists read by index.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

public class CompassRoseView extends FrameLayout {
	private ArrayList markers;
	/**
	 * Holds one "x,y" string of integer pixel offsets per marker, matched to markers by index, so
	 * it needs at least as many entries as markers; each point is the top-left corner of a 10 by
	 * 10 marker box.
	 */
	private ArrayList positions;
	private ImageView dialView;
	private ImageView needleView;
	private float angle = 0;

	public CompassRoseView(Context context, ArrayList markers, ArrayList positions) {
		super(context);
		this.markers = markers;

		dialView = new ImageView(context);
		addView(dialView);
		needleView = new ImageView(context);
		addView(needleView);
		this.positions = positions;

	}

	/**
	 * Takes effect only on the next onDraw; it does not request a redraw itself.
	 */
	public void setAngle(float angle) {
		this.angle = angle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(angle, getWidth() / 2, getHeight() / 2);

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("note_mapimg", "drawable", "org.fenmevex.moml.framework"));

		final int width = bmp.getWidth();
		final int height = bmp.getHeight();

		Matrix matrix = new Matrix();
		// 회전시킵니다. 매트릭스객체에 각도를 지정합니다.
		matrix.postRotate(angle);

		// Builds a rotated, filtered copy of the dial; the CENTER scale type below keeps that
		// copy's middle at the view's middle without scaling it, whatever size the rotation gives
		// it.
		final Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
		final BitmapDrawable drawable = new BitmapDrawable(resizedBitmap);
		dialView.setImageDrawable(drawable);

		dialView.setScaleType(ImageView.ScaleType.CENTER);

		final int centerWidth = getWidth() / 2;
		final int centerHeight = getHeight() / 2;

		final int markerLength = markers.size();

		for (int idx = 0; idx < markerLength; idx++) {
			final ImageView markerView = (ImageView) markers.get(idx);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) markerView.getLayoutParams();
			final String[] xyStr = ((String) positions.get(idx)).split(",");
			// Adding 5 moves from the marker's top-left corner to the centre of its 10 by 10 box;
			// the -5 in newX and newY moves back.
			final int x = Integer.parseInt(xyStr[0]) + 5;
			final int y = Integer.parseInt(xyStr[1]) + 5;
			final int diffWidth = x - centerWidth;
			final int diffHeight = y - centerHeight;
			final int r = (int) Math.sqrt(Math.pow(diffWidth, 2) + Math.pow(diffHeight, 2));
			// atan2(dx, -dy) gives the bearing clockwise from straight up in screen coordinates,
			// where y grows downward, so adding the angle turns the marker clockwise.
			final double theta = Math.toRadians(angle) + Math.atan2(diffWidth, -diffHeight);

			// Example: in a 200 by 200 view with position "95,45" and angle 90, the box centre
			// (100,50) lies 50 above (100,100), so r is 50 and theta is 90 degrees, giving newX
			// 145 and newY 95, which moves the marker from above the centre to its right.
			final int newX = (int) (centerWidth + r * Math.sin(theta)) - 5;
			final int newY = (int) (centerHeight - r * Math.cos(theta)) - 5;

			
				// Fresh 10 by 10 params anchored top-left, with the rotated corner as margins,
				// place the marker inside the FrameLayout.
				final FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(10, 10);
				layoutParam.gravity = Gravity.LEFT | Gravity.TOP;
				layoutParam.topMargin = newY;
				layoutParam.leftMargin = newX;

				((ImageView) markers.get(idx)).setLayoutParams(layoutParam);
			
		}

		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int width, int height) {

		super.onLayout(changed, left, top, width, height);

	}
}
