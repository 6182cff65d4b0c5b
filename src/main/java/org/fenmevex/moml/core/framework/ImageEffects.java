/*
 * Builds filtered, corner-rounded images and helper drawables. applyFilterToBitmap and
 * applyFilterToDrawable store the input in sourceBitmap and size the shared effectView to it.
 * Unless the filter name is null or empty, they then call renderFilter, which maps the name to a
 * view effect or a pixel pass and draws it into a fresh ARGB_8888 bitmap. createRoundedMask then
 * clips the result. renderFilter and the private view builders read sourceBitmap, so one of the
 * apply methods has to set it first.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.ui.imagefilter.FilterEffectDrawView;

public class ImageEffects {

	/**
	 * Supplies the display density to createRoundedMask and is passed to BitmapContrastEnhancer
	 * for AUTO_BALANCE.
	 */
	private Context context;
	// Bitmap of the base image that filter will apply
	private Bitmap sourceBitmap = null;

	/**
	 * One view is created in the constructor and reused by every filter call on this instance, so
	 * each apply call points it at the current bitmap and size.
	 */
	private FilterEffectDrawView effectView = null;

	public ImageEffects(Context context) {
		this.context = context;
		effectView = new FilterEffectDrawView(context);
	}

	/**
	 * Copies the source pixels into a PixelFilter, runs detectEdges, rebuilds a bitmap of the same
	 * size and config, and hands it to effectView, whose returned view renderFilter draws.
	 */
	private View createHdrView() {
		int width, height;
		width = sourceBitmap.getWidth();
		height = sourceBitmap.getHeight();
		int[] pixels = new int[width * height];
		Bitmap.Config bitmapConfig = sourceBitmap.getConfig();

		sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		PixelFilter pixelFilter = new PixelFilter(width, height, pixels);
		pixelFilter.detectEdges();

		Bitmap newBitmap = Bitmap.createBitmap(
				((int[]) pixelFilter.getPixels()), 0, width, width, height,
				bitmapConfig);

		return effectView.setSourceBitmap(newBitmap);
	}

	/**
	 * Follows the same pixel round trip as createHdrView, but runs the per-pixel colour matrix of
	 * PixelFilter.sharpen and passes the result through setFilterBitmap.
	 */
	private View createMonoPlusView() {
		int width, height;
		width = sourceBitmap.getWidth();
		height = sourceBitmap.getHeight();
		int[] pixels = new int[width * height];
		Bitmap.Config bitmapConfig = sourceBitmap.getConfig();

		sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		PixelFilter pixelFilter = new PixelFilter(width, height, pixels);
		int radius = 0xffff0000;
		pixelFilter.sharpen(radius);

		Bitmap newBitmap = Bitmap.createBitmap(
				((int[]) pixelFilter.getPixels()), 0, width, width, height,
				bitmapConfig);
		return effectView.setFilterBitmap(newBitmap);
	}

	/**
	 * Multiplies only the HSV value (brightness), so hue and saturation stay; a factor of 0.5
	 * turns a value of 0.8 into 0.4.
	 */
	public int scaleColorValue(int baseColor, float scaleFactor) {
		float hsv[] = new float[3];
		Color.colorToHSV(baseColor, hsv);
		hsv[2] *= scaleFactor;
		return Color.HSVToColor(hsv);
	}

	/**
	 * Builds an opaque mask of the target size and keeps the source only where the mask covers it.
	 * The radius is in dp, so 8 dp at density 2 gives 16 px. The source is drawn unscaled at the
	 * top-left.
	 */
	public Bitmap createRoundedMask(Context context, Bitmap source,
			int radiusDP, int width, int height, boolean isTL, boolean isTR,
			boolean isBL, boolean isBR) {

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		float density = context.getResources().getDisplayMetrics().density;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, width, height);
		RectF rectF = new RectF(rect);
		float radius = radiusDP * density;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0); // set all transparent pixels
		// Under SRC_IN only the mask's alpha matters, so this grey never shows in the output.
		paint.setColor(0xff424242);

		canvas.drawRoundRect(rectF, radius, radius, paint);

		// A false flag fills that corner's quarter of the image, which makes the corner square
		// again; with isTL false on a 100x60 image, the area 0..50 by 0..30 is filled.
		if (!isTL) {
			canvas.drawRect(0, 0, width / 2, height / 2, paint);
		}
		if (!isTR) {
			canvas.drawRect(width / 2, 0, width, height / 2, paint);
		}
		if (!isBL) {
			canvas.drawRect(0, height / 2, width / 2, height, paint);
		}
		if (!isBR) {
			canvas.drawRect(width / 2, height / 2, width, height, paint);
		}

		// SRC_IN keeps source pixels only where the mask already drawn has alpha, so everything
		// outside the rounded corners becomes transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);

		return output;
	}

	public Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * radius must parse as an int, or NumberFormatException is thrown. corners needs four entries
	 * in the order top-left, top-right, bottom-left, bottom-right, and each counts as true only
	 * for "true", ignoring case. An unrecognised filter name makes renderFilter return null, so
	 * the getWidth call below throws NullPointerException.
	 */
	public Bitmap applyFilterToBitmap(MOMLContext momlContext,
			Bitmap baseBitmap, String radius, String corners[], String filter) {

		int r, w, h;
		boolean tl, tr, bl, br;
		// Bitmap of the base image that filter will apply
		sourceBitmap = baseBitmap;

		effectView.setCurrentBitmap(sourceBitmap);
		effectView.setViewSize(sourceBitmap.getWidth(),
				sourceBitmap.getHeight());

		Bitmap bitmap;
		// A null or empty filter skips rendering, and the original bitmap is rounded directly.
		if (filter == null || filter.equals(""))
		{
			bitmap = sourceBitmap;
		} else {

			bitmap = renderFilter(momlContext, filter,
					sourceBitmap.getWidth(), sourceBitmap.getHeight());
		}

		Bitmap bm = null;
		r = Integer.parseInt(radius);
		w = bitmap.getWidth();
		h = bitmap.getHeight();
		tl = Boolean.valueOf(corners[0]).booleanValue();
		tr = Boolean.valueOf(corners[1]).booleanValue();
		bl = Boolean.valueOf(corners[2]).booleanValue();
		br = Boolean.valueOf(corners[3]).booleanValue();

		bm = createRoundedMask(context, bitmap, r, w, h, tl, tr, bl, br);

		return bm;
	}

	/**
	 * Names are matched case-sensitively. Each recognised name resets the shared view with
	 * applyIdentityFilterQuiet and picks a view to draw: an effectView filter, or a pixel pass for
	 * HDR, MONOPLUS and AUTO_BALANCE. It then allocates an ARGB_8888 bitmap the size of
	 * sourceBitmap, which the chosen view is finally drawn into.
	 */
	public Bitmap renderFilter(MOMLContext momlContext, String filterStr,
			int propWidth, int propHeight) {
		Bitmap newBMP = null;
		Canvas canvas = null;
		View drawView = null;

		if (filterStr.equals("NONE")) {
			effectView.applyIdentityFilterQuiet();
			drawView = effectView.applyIdentityFilter();

			try {
				newBMP = Bitmap
						.createBitmap(sourceBitmap.getWidth(),
								sourceBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				Log.e("cje", e.toString());
			}
			canvas = new Canvas(newBMP);
		} else if (filterStr.equals("GRAY_SCALE")) {
			effectView.applyIdentityFilterQuiet();
			drawView = effectView.applyGrayscaleFilter();

			try {
				newBMP = Bitmap
						.createBitmap(sourceBitmap.getWidth(),
								sourceBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				Log.e("cje", e.toString());
			}
			canvas = new Canvas(newBMP);
		} else if (filterStr.equals("SEPIA")) {
			effectView.applyIdentityFilterQuiet();
			drawView = effectView.applyGrayscaleBoostFilter();

			try {
				newBMP = Bitmap
						.createBitmap(sourceBitmap.getWidth(),
								sourceBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				Log.e("cje", e.toString());
			}
			canvas = new Canvas(newBMP);

		} else if (filterStr.equals("COLOR_BALANCE")) {
			effectView.applyIdentityFilterQuiet();
			drawView = effectView.applyInvertFilter();

			try {
				newBMP = Bitmap
						.createBitmap(sourceBitmap.getWidth(),
								sourceBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				Log.e("cje", e.toString());
			}
			canvas = new Canvas(newBMP);
		} else if (filterStr.equals("VIGNETTE")) {
			effectView.applyIdentityFilterQuiet();
			drawView = effectView.applyLightingFilter();

			try {
				newBMP = Bitmap
						.createBitmap(sourceBitmap.getWidth(),
								sourceBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				Log.e("cje", e.toString());
			}
			canvas = new Canvas(newBMP);

		} else if (filterStr.equals("VINTAGE")) {
			effectView.applyIdentityFilterQuiet();
			drawView = effectView.applySepiaFilter();

			try {
				newBMP = Bitmap
						.createBitmap(sourceBitmap.getWidth(),
								sourceBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				Log.e("cje", e.toString());
			}
			canvas = new Canvas(newBMP);
		} else if (filterStr.equals("BLUR")) {
			effectView.applyIdentityFilterQuiet();
			drawView = effectView.applyBrightenFilter();

			try {
				newBMP = Bitmap
						.createBitmap(sourceBitmap.getWidth(),
								sourceBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				Log.e("cje", e.toString());
			}
			canvas = new Canvas(newBMP);
		} else if (filterStr.equals("COLORFUL")) {
			effectView.applyIdentityFilterQuiet();
			drawView = effectView.applyHighContrastFilter();

			try {
				newBMP = Bitmap
						.createBitmap(sourceBitmap.getWidth(),
								sourceBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				Log.e("cje", e.toString());
			}
			canvas = new Canvas(newBMP);
		} else if (filterStr.equals("HDR")) {
			effectView.applyIdentityFilterQuiet();
			drawView = createHdrView();

			try {
				newBMP = Bitmap
						.createBitmap(sourceBitmap.getWidth(),
								sourceBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				Log.e("cje", e.toString());
			}
			canvas = new Canvas(newBMP);
		} else if (filterStr.equals("LOMO")) {
			effectView.applyIdentityFilterQuiet();
			drawView = effectView.applySoftFilter();

			try {
				newBMP = Bitmap
						.createBitmap(sourceBitmap.getWidth(),
								sourceBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				Log.e("cje", e.toString());
			}
			canvas = new Canvas(newBMP);
		} else if (filterStr.equals("MONOPLUS")) {
			effectView.applyIdentityFilterQuiet();
			drawView = createMonoPlusView();

			try {
				newBMP = Bitmap
						.createBitmap(sourceBitmap.getWidth(),
								sourceBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				Log.e("cje", e.toString());
			}
			canvas = new Canvas(newBMP);
		} else if (filterStr.equals("AUTO_BALANCE")) {
			effectView.applyIdentityFilterQuiet();
			// The contrast-stretched bitmap replaces sourceBitmap, so the allocation and layout
			// below use the enhanced image, and so does any later renderFilter call made before
			// the next apply call.
			BitmapContrastEnhancer self = new BitmapContrastEnhancer(
					sourceBitmap, context);
			self.stretchContrast();
			sourceBitmap = self.rebuildBitmap();
			drawView = effectView.setFilterBitmapAlt(sourceBitmap);

			try {
				newBMP = Bitmap
						.createBitmap(sourceBitmap.getWidth(),
								sourceBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				Log.e("cje", e.toString());
			}
			canvas = new Canvas(newBMP);
		} else {
			// An unrecognised name returns null without drawing anything.
			return newBMP;
		}

		// Laying the view out at the source size gives it bounds, so its drawing covers the whole
		// new bitmap.
		drawView.layout(0, 0, sourceBitmap.getWidth(),
				sourceBitmap.getHeight());
		drawView.draw(canvas);

		return newBMP;
	}

	/**
	 * Runs the same pipeline under the same radius and corners rules. The drawable must be a
	 * BitmapDrawable, or the cast throws ClassCastException, and the rounded result is wrapped in
	 * a new BitmapDrawable.
	 */
	public Drawable applyFilterToDrawable(MOMLContext momlContext,
			Drawable imgDrawable, String radius, String corners[], String filter) {
		int r, w, h;
		boolean tl, tr, bl, br;
		Bitmap bm = null;

		Drawable outputDrawable;
		BitmapDrawable bitmapDrawable = (BitmapDrawable) imgDrawable;
		sourceBitmap = bitmapDrawable.getBitmap();

		effectView.setCurrentBitmap(sourceBitmap);
		effectView.setViewSize(sourceBitmap.getWidth(),
				sourceBitmap.getHeight());

		Bitmap bitmap;
		if (filter == null || filter.equals("")) {
			bitmap = bitmapDrawable.getBitmap();
		} else {
			bitmap = renderFilter(momlContext, filter,
					sourceBitmap.getWidth(), sourceBitmap.getHeight());
		}

		r = Integer.parseInt(radius);
		w = bitmap.getWidth();
		h = bitmap.getHeight();

		tl = Boolean.valueOf(corners[0]).booleanValue();
		tr = Boolean.valueOf(corners[1]).booleanValue();
		bl = Boolean.valueOf(corners[2]).booleanValue();
		br = Boolean.valueOf(corners[3]).booleanValue();
		bm = createRoundedMask(context, bitmap, r, w, h, tl, tr, bl, br);
		outputDrawable = new BitmapDrawable(bm);

		return outputDrawable;
	}

	/**
	 * Builds a top-to-bottom linear gradient from the base colour to that colour with its
	 * brightness scaled by factor. A missing factor becomes 1, which gives a flat colour.
	 */
	public GradientDrawable createGradientDrawable(String baseColor, String factor) {

		if (factor == null || factor.isEmpty()) {
			factor = "1";
		}
		int colors[] = { MOMLColor.parseColor(baseColor),
				scaleColorValue(MOMLColor.parseColor(baseColor),
						Float.parseFloat(factor)) };

		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				colors);
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		return gd;
	}

	/**
	 * The pressed entry is added first because StateListDrawable uses the first entry whose states
	 * match; the negated attribute matches whenever the view is not pressed.
	 */
	public StateListDrawable createStateDrawable(Bitmap normalBmp,
			Bitmap pressedBmp) {
		StateListDrawable states = new StateListDrawable();

		BitmapDrawable bmpNormal = new BitmapDrawable(normalBmp);
		BitmapDrawable bmpPressed = new BitmapDrawable(pressedBmp);

		states.addState(new int[] { android.R.attr.state_pressed }, bmpPressed);
		states.addState(new int[] { -android.R.attr.state_pressed }, bmpNormal);

		return states;
	}

}
