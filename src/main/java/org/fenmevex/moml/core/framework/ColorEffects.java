package org.fenmevex.moml.core.framework;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import org.fenmevex.moml.framework.ui.imagefilter.FilterEffectDrawView;

/**
 * Colour filters of the image "filter" attribute, set on the paint that draws the bitmap.
 */
public class ColorEffects {
	public static void applyBalance(Paint p) {
		apply(p, adjust(1.1f, 1.1f, 0, 0, 0));
	}

	public static void applyColorful(Paint p) {
		apply(p, adjust(1.7f, 1.05f, 0, 0, 0));
	}

	public static void applyGray(Paint p) {
		apply(p, new ColorMatrix(FilterEffectDrawView.grayscaleMatrix));
	}

	public static void applyLomo(Paint p) {
		apply(p, adjust(1.3f, 1.4f, 10, 5, -15));
	}

	public static void applySepia(Paint p) {
		apply(p, new ColorMatrix(FilterEffectDrawView.sepiaMatrix));
	}

	public static void applySmooth(Paint p) {
		apply(p, adjust(0.9f, 0.8f, 8, 8, 8));
	}

	/**
	 * A colour filter cannot darken by position, so the whole picture is darkened and contrasted.
	 */
	public static void applyVignette(Paint p) {
		apply(p, adjust(1.0f, 1.25f, -30, -30, -30));
	}

	public static void applyVintage(Paint p) {
		ColorMatrix m = new ColorMatrix(FilterEffectDrawView.sepiaMatrix);
		m.postConcat(adjust(0.6f, 0.85f, 20, 10, 0));
		apply(p, m);
	}

	/**
	 * Saturation, then contrast around mid-grey, then an offset per channel.
	 */
	private static ColorMatrix adjust(float saturation, float contrast, float r, float g, float b) {
		ColorMatrix m = new ColorMatrix();
		m.setSaturation(saturation);
		float t = 128 * (1 - contrast);
		m.postConcat(new ColorMatrix(new float[] { contrast, 0, 0, 0, t + r, 0, contrast, 0, 0, t + g, 0, 0, contrast, 0,
				t + b, 0, 0, 0, 1, 0 }));
		return m;
	}

	private static void apply(Paint p, ColorMatrix m) {
		p.setColorFilter(new ColorMatrixColorFilter(m));
	}
}
