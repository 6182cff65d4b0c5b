/*
 * Draws a bitmap centered in a view of configurable size through one shared Paint, whose color
 * filter the apply methods replace. Each apply method builds a ColorMatrixColorFilter from one of
 * the static matrices, or a LightingColorFilter, sets it on the paint and usually requests a
 * redraw. onDraw then takes a branch chosen by filterMode. Mode 4 lays a radial vignette over the
 * image, modes 6, 8, 10 and 11 prefer the alternate bitmap, and other modes draw the source
 * bitmap.
 */
package org.fenmevex.moml.framework.ui.imagefilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import org.fenmevex.moml.core.framework.BitmapScaler;

public class FilterEffectDrawView extends View {

	private Bitmap sourceBitmap = null;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Path clipPath;

	private Rect drawBounds;

	private GradientDrawable vignetteDrawable;

	private Context context;

	private int viewWidth;

	private int viewHeight;

	private int vignetteRadius;

	private ColorMatrix colorMatrix;

	/**
	 * ColorMatrix reads the first 20 values as four rows of five (red, green, blue, alpha, each
	 * ending in an offset in 0 to 255 units), so the trailing five entries of the 25-value arrays
	 * take no part.
	 */
	public static final float[] identityMatrix = { 1.0f, 0.0f, 0.0f, 0.0f,
			0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
			0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f };

	public static final float[] grayscaleMatrix = { 0.299f, 0.587f, 0.114f,
			0.0f, 0.0f, 0.299f, 0.587f, 0.114f, 0.0f, 0.0f, 0.299f, 0.587f,
			0.114f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f };

	/**
	 * Red output is 0.587 times the sum of the three inputs, green 0.299 and blue 0.114 times it,
	 * and alpha is doubled; an opaque gray of 100 gives red 176.1 and alpha clamped to 255.
	 */
	public static final float[] grayscaleBoostMatrix = { 0.587f, 0.587f,
			0.587f, 0.0f, 0.0f, 0.299f, 0.299f, 0.299f, 0.0f, 0.0f, 0.114f,
			0.114f, 0.114f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f,
			0.0f, 0.0f, 0.0f, 2.0f };

	/**
	 * Each color channel becomes 255 minus itself, so 200 turns into 55, while alpha passes
	 * through.
	 */
	public static final float[] invertMatrix = { -1.0f, 0.0f, 0.0f, 0.0f,
			255.0f, 0.0f, -1.0f, 0.0f, 0.0f, 255.0f, 0.0f, 0.0f, -1.0f, 0.0f,
			255.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f };

	public static final float[] sepiaMatrix = { 0.393f, 0.769f, 0.189f, 0.0f,
			0.0f, 0.349f, 0.686f, 0.168f, 0.0f, 0.0f, 0.272f, 0.534f, 0.131f,
			0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
			1.0f };

	public static final float[] sepiaAltMatrix = { 0.393f, 0.769f, 0.189f,
			0.0f, 0.0f, 0.349f, 0.686f, 0.168f, 0.0f, 0.0f, 0.272f, 0.534f,
			0.131f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
			0.0f, 1.0f };

	/**
	 * Adds 40 to red, green and blue, so 230 clamps to 255.
	 */
	public static final float[] brightenMatrix = { 1.0f, 0.0f, 0.0f, 0.0f,
			40.0f, 0.0f, 1.0f, 0.0f, 0.0f, 40.0f, 0.0f, 0.0f, 1.0f, 0.0f, 40.0f,
			0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f };

	/**
	 * Doubles each channel and subtracts 103.5: 100 becomes 96.5 and 200 becomes 296.5, clamped to
	 * 255.
	 */
	public static final float[] highContrastMatrix = { 2.0f, 0.0f, 0.0f,
			0.0f, -103.50f, 0.0f, 2.0f, 0.0f, 0.0f, -103.5f, 0.0f, 0.0f, 2.0f,
			0.0f, -103.5f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f };

	/**
	 * Doubles each channel and adds 153, so any input of 51 or more clamps to 255.
	 */
	public static final float[] overexposeMatrix = { 2.0f, 0.0f, 0.0f, 0.0f,
			153.0f, 0.0f, 2.0f, 0.0f, 0.0f, 153.0f, 0.0f, 0.0f, 2.0f, 0.0f,
			153.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f };

	/**
	 * Keeps 0.8 of each channel, adds 0.193 of the other two and subtracts about 51; a gray of 128
	 * comes out near 100.8.
	 */
	public static final float[] softMatrix = { 0.8f, 0.193f, 0.193f, 0.0f,
			-51.000004f, 0.193f, 0.8f, 0.193f, 0.0f, -51.000004f, 0.193f, 0.193f, 0.8f,
			0.0f, -51.000004f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f };

	private Bitmap alternateBitmap = null;
	private int filterMode = 0;

	public int getFilterMode() {
		return filterMode;
	}

	public View setSourceBitmap(Bitmap bitmap) {
		this.sourceBitmap = bitmap;
		this.invalidate();
		return this;
	}

	public FilterEffectDrawView(Context context) {
		super(context, null);

		this.context = context;

		// These defaults drive centering and the vignette bounds until setViewSize replaces them;
		// they are not read from the measured size.
		viewWidth = 400;
		viewHeight = 300;

		vignetteRadius = 180;

		paint.setColor(Color.WHITE);
	}

	public void setViewSize(int newViewWidth, int newViewHeight) {
		this.viewWidth = newViewWidth;
		this.viewHeight = newViewHeight;
	}

	public FilterEffectDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		viewWidth = 400;
		viewHeight = 300;
		vignetteRadius = 180;
		paint.setColor(Color.WHITE);
	}

	public View applyIdentityFilter() {
		paint.setAntiAlias(true);
		colorMatrix = new ColorMatrix(identityMatrix);

		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		invalidate();
		return this;
	}

	public View setFilterBitmap(Bitmap newbitmap) {
		sourceBitmap = newbitmap;

		invalidate();
		return this;
	}

	public View setFilterBitmapAlt(Bitmap newbitmap) {
		sourceBitmap = newbitmap;

		invalidate();
		return this;
	}

	/**
	 * Same filter as applyIdentityFilter but with no invalidate, so the change shows only when
	 * something else triggers a redraw.
	 */
	public void applyIdentityFilterQuiet() {
		paint.setAntiAlias(true);
		colorMatrix = new ColorMatrix(identityMatrix);

		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

	}

	public View applyGrayscaleFilter() {
		paint.setAntiAlias(true);
		colorMatrix = new ColorMatrix(grayscaleMatrix);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		invalidate();
		return this;
	}

	/**
	 * Routes the bitmap into the slot the current mode draws, without requesting a redraw.
	 */
	public void setCurrentBitmap(Bitmap newbitmap) {
		if (isAlternateMode())
			alternateBitmap = newbitmap;
		else
			sourceBitmap = newbitmap;
	}

	public View applyGrayscaleBoostFilter() {
		paint.setAntiAlias(true);
		colorMatrix = new ColorMatrix(grayscaleBoostMatrix);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		invalidate();
		return this;
	}

	public View applyInvertFilter() {
		paint.setAntiAlias(true);
		colorMatrix = new ColorMatrix(invertMatrix);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		invalidate();
		return this;
	}

	/**
	 * Multiplying by white leaves colors unchanged; the add color 50 has only a blue component, so
	 * blue rises by 50 and clamps at 255.
	 */
	public View applyLightingFilter() {
		paint.setColorFilter(new LightingColorFilter(Color.WHITE, 50));
		invalidate();
		return this;
	}

	public View applySepiaFilter() {
		paint.setAntiAlias(true);
		colorMatrix = new ColorMatrix(sepiaMatrix);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		invalidate();
		return this;
	}

	public View applyBrightenFilter() {
		colorMatrix = new ColorMatrix(brightenMatrix);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		invalidate();
		return this;
	}

	public View applyHighContrastFilter() {
		paint.setAntiAlias(true);
		colorMatrix = new ColorMatrix(highContrastMatrix);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		invalidate();
		return this;
	}

	public View applySoftFilter() {
		paint.setAntiAlias(true);
		colorMatrix = new ColorMatrix(softMatrix);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		invalidate();
		return this;
	}

	// modes that draw the alternate bitmap when one is set
	public boolean isAlternateMode() {
		return (filterMode == 6
				|| filterMode == 8
				|| filterMode == 10 || filterMode == 11);
	}

	private void drawFiltered(Canvas canvas) {

		try {
			switch (getFilterMode()) {

			// vignette: radial gradient darkening towards the edges
			case 4: {

				// The gradient runs from transparent out to opaque black and is drawn after the
				// bitmap, so it darkens the edges. Its radius is vignetteRadius times the square
				// root of 2, about 254.6 for the default 180.
				clipPath = new Path();
				drawBounds = new Rect(0, 0, viewWidth, viewHeight);

				vignetteDrawable = new GradientDrawable(
						GradientDrawable.Orientation.TL_BR, new int[] {
								0x00000000, 0x00000000, 0xff000000 });

				vignetteDrawable.setShape(GradientDrawable.RECTANGLE);

				vignetteDrawable.setGradientRadius((float) (vignetteRadius * Math
						.sqrt(2.0)));

				vignetteDrawable.setBounds(drawBounds);

				canvas.save();

				vignetteDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
				Bitmap workBitmap = BitmapScaler.scaleToHeight(viewWidth,
						viewHeight, sourceBitmap);

				// Centers the scaled bitmap: a 300-pixel-wide result in a 400-pixel view gives x =
				// 50, and a result wider than the view gives a negative offset, cropping it evenly
				// on both sides.
				int x = (viewWidth - workBitmap.getWidth()) / 2;
				int y = (viewHeight - workBitmap.getHeight()) / 2;

				Bitmap outputBitmap = Bitmap.createScaledBitmap(workBitmap,
						workBitmap.getWidth(), workBitmap.getHeight(), true);

				canvas.drawBitmap(outputBitmap, x, y, paint);
				vignetteDrawable.draw(canvas);

				canvas.restore();
			}
				break;
			case 6:
			case 8:
			case 10:
			case 11: {
				// With no alternate bitmap set, these modes draw the source bitmap in the same
				// way.
				if (alternateBitmap != null) {

					Bitmap workBitmap = BitmapScaler.scaleToHeight(
							viewWidth, viewHeight, alternateBitmap);

					int x = (viewWidth - workBitmap.getWidth()) / 2;
					int y = (viewHeight - workBitmap.getHeight()) / 2;

					Bitmap outputBitmap = Bitmap.createScaledBitmap(
							workBitmap, workBitmap.getWidth(),
							workBitmap.getHeight(), true);

					canvas.drawBitmap(outputBitmap, x, y, paint);

				} else {

					Bitmap workBitmap = BitmapScaler.scaleToHeight(
							viewWidth, viewHeight, sourceBitmap);

					int x = (viewWidth - workBitmap.getWidth()) / 2;
					int y = (viewHeight - workBitmap.getHeight()) / 2;

					Bitmap outputBitmap = Bitmap.createScaledBitmap(
							workBitmap, workBitmap.getWidth(),
							workBitmap.getHeight(), true);

					canvas.drawBitmap(outputBitmap, x, y, paint);

				}

			}
				break;

			default:

			{
				Matrix matrix = new Matrix();
				matrix.setScale(-1, 1);
				Bitmap workBitmap = BitmapScaler.scaleToHeight(viewWidth, viewHeight,
						sourceBitmap);
				int x = (viewWidth - workBitmap.getWidth()) / 2;
				int y = (viewHeight - workBitmap.getHeight()) / 2;

				Bitmap outputBitmap = Bitmap.createScaledBitmap(workBitmap,
						workBitmap.getWidth(), workBitmap.getHeight(), true);

				canvas.drawBitmap(outputBitmap, x, y, paint);
			}
				break;
			}
		} catch (OutOfMemoryError e) {

		}
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		drawFiltered(canvas);
	}
}
