/*
 * Picks a text size for a label's TextView so that its unconstrained measured size fits the view
 * box, using a halving search on the pixel size. measure and onSizeChanged drive autoSizeText,
 * which measures the TextView at trial sizes through measureFitDelta, then applies the result and
 * measures again with the last stored specs. The resizing flag keeps the measure calls made during
 * the search from starting another one. Modes -1 and 3 turn fitting off.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.fenmevex.moml.core.framework.FitTextResult;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class FontFitViewProcessor {
	private float minTextSize = 10;
	private float maxTextSize = 1000;
	/**
	 * Holds the inputs of the last fit: box size, text, and the two size limits, which are kept in
	 * its textSize and spacing fields.
	 */
	private FitTextResult textCache;
	private int widthMeasureSpec;
	private int heightMeasureSpec;
	private boolean resizing;
	private MOMLUILabel uiLabel;

	public FontFitViewProcessor(MOMLUILabel uiLabel) {
		this.uiLabel = uiLabel;
	}

	/**
	 * A positive delta means the text overflows in the chosen dimension, zero means an exact fit,
	 * and negative means room to spare; e.g. measured 120x40 in a 100x50 box in mode 0 gives
	 * max(20, -10) = 20. Other modes return 0, which ends the search at once.
	 */
	private int measureFitDelta(float textSize, int viewWidth, int viewHeight, int autoSizeMode) {
		int fitDelta = 0;

		getTexView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		getTexView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		// 0: fit width and height, 2: fit width, 1: fit height
		if (autoSizeMode == 0) {
			fitDelta = Math.max(getTexView().getMeasuredWidth() - viewWidth, getTexView().getMeasuredHeight() - viewHeight);
		} else if (autoSizeMode == 2) {
			fitDelta = getTexView().getMeasuredWidth() - viewWidth;
		} else if (autoSizeMode == 1) {
			fitDelta = getTexView().getMeasuredHeight() - viewHeight;
		}
		return fitDelta;
	}

	private MOMLUILabel getLabel() {
		return this.uiLabel;
	}

	private void autoSizeText(int viewWidth, int viewHeight, int autoSizeMode) {
		boolean changeBackground = false;

		if (this.checkResizeTextIsNeeded(autoSizeMode) == false) {
			return;
		}

		if (getTexView().getText().length() == 0) {
			return;
		}

		if (this.updateTextCache(viewWidth, viewHeight) == false) {
			return;
		}

		float initTextSize = getTexView().getTextSize();
		float testTextSize = initTextSize;
		// With the defaults, minSize starts at 1000 and maxSize at 10. Overflow moves the size
		// halfway toward maxSize and room moves it halfway toward minSize; e.g. from 40, overflow
		// sets minSize 40 and tries 25, then room sets maxSize 25 and tries 32.5.
		float minSize = maxTextSize;
		float maxSize = Math.min(minTextSize, minSize);

		// Equal limits, e.g. after setMinTextSize(0) copies the maximum, pin the size without a
		// search.
		if (maxSize == minSize) {
			if (testTextSize != minSize) {
				getTexView().setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
			}
			return;
		}

		this.resizing = true;
		// A bitmap background, or a state list whose current state is a bitmap, is detached during
		// the trial measures and restored afterwards, because a view's measured size cannot drop
		// below its background's minimum size.
		Drawable direction = getTexView().getBackground();
		if (direction != null) {
			Drawable currentDrawable = direction;
			if (currentDrawable instanceof StateListDrawable) {
				StateListDrawable stateDrawable = (StateListDrawable) currentDrawable;
				currentDrawable = stateDrawable.getCurrent();
			}

			if (currentDrawable instanceof BitmapDrawable) {
				getTexView().setBackgroundDrawable(null);
				changeBackground = true;
			}
		}

		int fitDelta = measureFitDelta(testTextSize, viewWidth, viewHeight, autoSizeMode);

		while (true) {
			if (fitDelta == 0)
				break;
			if (fitDelta > 0) {
				// Within 0.01 px of the lower bound the search settles on that bound.
				if ((testTextSize - maxSize) < 0.01f) {
					testTextSize = maxSize;
					break;
				}
				minSize = testTextSize;
				testTextSize -= (testTextSize - maxSize) / 2.0f;
			} else if (fitDelta < 0) {
				// Within 0.01 px of the upper bound the current size is kept.
				if ((minSize - testTextSize) < 0.01f) {
					break;
				}
				maxSize = testTextSize;
				testTextSize += (minSize - testTextSize) / 2.0f;
			}
			fitDelta = measureFitDelta(testTextSize, viewWidth, viewHeight, autoSizeMode);
		}

		if (changeBackground) {
			getTexView().setBackgroundDrawable(direction);
		}

		getTexView().setTextSize(TypedValue.COMPLEX_UNIT_PX, testTextSize);
		// Measuring again with the specs saved by measure makes the final result use the real
		// constraints instead of UNSPECIFIED.
		this.getTexView().measure(this.widthMeasureSpec, this.heightMeasureSpec);
		this.resizing = false;
	}

	/**
	 * Returns true both when the inputs are unchanged and after storing new ones, so the fit
	 * always goes on.
	 */
	private boolean updateTextCache(int viewWidth, int viewHeight) {
		CharSequence curText = getTexView().getText();
		if (this.textCache != null) {
			if (this.textCache.width == viewWidth && this.textCache.height == viewHeight) {
				if (this.textCache.textSize == this.minTextSize && this.textCache.spacing == this.maxTextSize) {
					if (this.textCache.text.equals(curText) == true)
						return true;
				}
			}
		} else {
			this.textCache = new FitTextResult(this, null);
		}

		this.textCache.text = curText;
		this.textCache.width = viewWidth;
		this.textCache.height = viewHeight;
		this.textCache.textSize = this.minTextSize;
		this.textCache.spacing = this.maxTextSize;
		return true;
	}

	public boolean checkResizeTextIsNeeded(int autoSizeMode) {
		if (autoSizeMode == -1) {
			return false;
		}

		if (autoSizeMode == 3) {
			return false;
		}

		if (autoSizeMode == 2) {
			// Width-only mode is skipped for a label whose multiLine attribute equals "true".
			if (MOMLMisc.equalsOrBothEmpty(getLabel().getAttrValue("multiLine"), "true")) {
				return false;
			}
		}

		return true;
	}

	public float getMaxTextSize() {
		return this.maxTextSize;
	}

	public float getMinTextSize() {
		return this.minTextSize;
	}

	public TextView getTexView() {
		return getLabel().getCtrlView();
	}

	/**
	 * Ignored while a fit is running, because the fit itself measures the TextView.
	 */
	public void measure(int widthMeasureSpec, int heightMeasureSpec) {
		if (this.resizing)
			return;

		this.widthMeasureSpec = widthMeasureSpec;
		this.heightMeasureSpec = heightMeasureSpec;

		autoSizeText(getTexView().getMeasuredWidth(), getTexView().getMeasuredHeight(), getLabel().getAutoSizeMode());
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w == oldw && h == oldh)
			return;

		// Always fits both dimensions (mode 0), whatever the label's own mode.
		autoSizeText(w, h, 0);
	}

	public void onTextChanged(CharSequence text, int start, int before, int after) {
		// Only requests a layout; the fit happens in the measure pass that follows.
		getTexView().requestLayout();
	}

	public void setMaxTextSize(float maxTextSize) {
		if (this.maxTextSize == maxTextSize)
			return;

		this.maxTextSize = maxTextSize;
		getTexView().requestLayout();
	}

	public void setMinTextSize(float minTextSize) {
		// A non-positive minimum collapses to the current maximum, which makes autoSizeText pin
		// the size.
		if (minTextSize <= 0) {
			minTextSize = this.maxTextSize;
		}

		if (this.minTextSize == minTextSize)
			return;

		this.minTextSize = minTextSize;
		getTexView().requestLayout();
	}
}
