package org.fenmevex.moml.framework.pub.ui;

import android.view.GestureDetector;
import android.view.View;

import org.fenmevex.moml.core.framework.BaseControlLayout;

/**
 * Model shared by the progress bar and the seek bar: max and progress, the theme ("android" or
 * null for the android images, anything else for the ios ones) and the drawn bar view, which the
 * subclass builds into the parent layout.
 */
public class MOMLUIBaseBar extends View {

	protected BaseControlLayout parentLayout;
	protected String theme;
	protected View barView;
	protected int max = 100;
	protected int progress = 0;
	public GestureDetector touchHandler;

	public MOMLUIBaseBar(BaseControlLayout parent, String type) {
		super(parent.getContext());
		parentLayout = parent;
		theme = type;
		touchHandler = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener());
	}

	/**
	 * A negative max is refused. Progress above the new max is cut to it.
	 */
	public boolean setMax(int m) {
		if (m < 0) {
			return false;
		}
		max = m;
		if (progress > max) {
			progress = max;
		}
		redraw();
		return true;
	}

	/**
	 * Only 0..max is accepted.
	 */
	public boolean setProgress(int p) {
		if (p < 0 || p > max) {
			return false;
		}
		progress = p;
		redraw();
		return true;
	}

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}

	private void redraw() {
		if (barView != null) {
			barView.invalidate();
		}
	}
}
