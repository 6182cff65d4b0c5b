/*
 * Android Animation that warps a view by mapping its rectangle onto a moving quadrilateral with
 * Matrix.setPolyToPoly. The constructor stores a type, a direction and eight corner offsets.
 * initialize, which the framework calls before frames are applied, records the view size and, for
 * a known direction, rebuilds the offsets from the first corner pair. applyTransformation then
 * places each corner between the plain rectangle and the rectangle plus its offset, according to
 * the interpolated time.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class EdgeSlideAnimation extends Animation {
	/**
	 * Offsets for the corners in the order top-left, top-right, bottom-right, bottom-left,
	 * matching the src array in applyTransformation.
	 */
	float cornerX0;
	float cornerY0;
	float cornerX1;
	float cornerY1;
	float cornerX2;
	float cornerY2;
	float cornerX3;
	float cornerY3;
	int width;
	int height;
	int parentWidth;
	int parentHeight;
	String direction;
	int type;

	public EdgeSlideAnimation(int type, String dir, float c0x, float c0y, float c1x,
                              float c1y, float c2x, float c2y, float c3x, float c3y) {
		this.type = type;
		direction = dir;
		cornerX0 = c0x;
		cornerY0 = c0y;
		cornerX1 = c1x;
		cornerY1 = c1y;
		cornerX2 = c2x;
		cornerY2 = c2y;
		cornerX3 = c3x;
		cornerY3 = c3y;
	}

	/**
	 * dist_x and dist_y are the constructor's first corner pair. Side directions spread one edge:
	 * for "left" with height 100, dist_x 10 and dist_y 200, cornerY0 = -(200-100)/2 + 10 = -40 and
	 * cornerY3 = 50 + 10 = 60. Corner directions move one corner by (dist_x, dist_y). An unknown
	 * direction leaves the constructor offsets in place, and a null direction throws.
	 */
	private void setCornersForDirection(String rotate_dir, float dist_x,
			float dist_y) {
		if (rotate_dir.equals("left")) {
			cornerX0 = 0;
			cornerY0 = -(dist_y - height) / 2 + dist_x;
			cornerX1 = 0;
			cornerY1 = 0;
			cornerX2 = 0;
			cornerY2 = 0;
			cornerX3 = 0;
			cornerY3 = (dist_y - height) / 2 + dist_x;
		} else if (rotate_dir.equals("right")) {
			cornerX0 = 0;
			cornerY0 = 0;
			cornerX1 = 0;
			cornerY1 = -(dist_y - height) / 2 + dist_x;
			cornerX2 = 0;
			cornerY2 = (dist_y - height) / 2 + dist_x;
			cornerX3 = 0;
			cornerY3 = 0;
		} else if (rotate_dir.equals("top")) {
			cornerX0 = -(dist_y - width) / 2 + dist_x;
			cornerY0 = 0;
			cornerX1 = (dist_y - width) / 2 + dist_x;
			cornerY1 = 0;
			cornerX2 = 0;
			cornerY2 = 0;
			cornerX3 = 0;
			cornerY3 = 0;
		} else if (rotate_dir.equals("bottom")) {
			cornerX0 = 0;
			cornerY0 = 0;
			cornerX1 = 0;
			cornerY1 = 0;
			cornerX2 = (dist_y - width) / 2 + dist_x;
			cornerY2 = 0;
			cornerX3 = -(dist_y - width) / 2 + dist_x;
			cornerY3 = 0;
		} else if (rotate_dir.equals("leftTop")) {
			cornerX0 = dist_x;
			cornerY0 = dist_y;
			cornerX1 = 0;
			cornerY1 = 0;
			cornerX2 = 0;
			cornerY2 = 0;
			cornerX3 = 0;
			cornerY3 = 0;
		} else if (rotate_dir.equals("rightTop")) {
			cornerX0 = 0;
			cornerY0 = 0;
			cornerX1 = dist_x;
			cornerY1 = dist_y;
			cornerX2 = 0;
			cornerY2 = 0;
			cornerX3 = 0;
			cornerY3 = 0;
		} else if (rotate_dir.equals("leftBottom")) {
			cornerX0 = 0;
			cornerY0 = 0;
			cornerX1 = 0;
			cornerY1 = 0;
			cornerX2 = 0;
			cornerY2 = 0;
			cornerX3 = dist_x;
			cornerY3 = dist_y;
		} else if (rotate_dir.equals("rightBottom")) {
			cornerX0 = 0;
			cornerY0 = 0;
			cornerX1 = 0;
			cornerY1 = 0;
			cornerX2 = dist_x;
			cornerY2 = dist_y;
			cornerX3 = 0;
			cornerY3 = 0;
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		float[] src = null;
		float[] dst = null;

		// Types 31 and 33 go from the plain rectangle at time 0 to the full offsets at time 1, and
		// other types run the reverse. Example: type 31 with cornerY0 -40 at time 0.5 gives fy0 =
		// -20.
		if (type == 31 || type == 33) {
			float fx0 = cornerX0 * interpolatedTime;
			float fy0 = cornerY0 * interpolatedTime;
			float fx1 = width + cornerX1 * interpolatedTime;
			float fy1 = cornerY1 * interpolatedTime;
			float fx2 = width + cornerX2 * interpolatedTime;
			float fy2 = height + cornerY2 * interpolatedTime;
			float fx3 = cornerX3 * interpolatedTime;
			float fy3 = height + cornerY3 * interpolatedTime;

			src = new float[] { 0f, 0f, width, 0f, width, height, 0f, height };
			dst = new float[] { fx0, fy0, fx1, fy1, fx2, fy2, fx3, fy3 };

		} else {
			float fx0 = cornerX0 * (1 - interpolatedTime);
			float fy0 = cornerY0 * (1 - interpolatedTime);
			float fx1 = width + cornerX1 * (1 - interpolatedTime);
			float fy1 = cornerY1 * (1 - interpolatedTime);
			float fx2 = width + cornerX2 * (1 - interpolatedTime);
			float fy2 = height + cornerY2 * (1 - interpolatedTime);
			float fx3 = cornerX3 * (1 - interpolatedTime);
			float fy3 = height + cornerY3 * (1 - interpolatedTime);

			src = new float[] { 0f, 0f, width, 0f, width, height, 0f, height };
			dst = new float[] { fx0, fy0, fx1, fy1, fx2, fy2, fx3, fy3 };
		}

		// Maps the four source corners onto the four destination corners; when all offsets are
		// zero, the view is drawn unchanged.
		t.getMatrix().setPolyToPoly(src, 0, dst, 0, 4);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		this.width = width;
		this.height = height;
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;

		// Must follow the size assignments because side directions use width or height. The first
		// corner pair is passed by value before this call overwrites it.
		setCornersForDirection(direction, cornerX0, cornerY0);
	}
}
