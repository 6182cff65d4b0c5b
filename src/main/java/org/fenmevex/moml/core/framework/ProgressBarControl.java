/*
 * Lazily creates a titled progress bar inside the parent layout on first use and forwards max,
 * progress and color calls to it.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIBaseProgressBar;

public class ProgressBarControl {
	private MOMLUIBaseProgressBar progress = null;
	private BaseControlLayout parent = null;
	private String title;

	public ProgressBarControl(BaseControlLayout control, String title) {
		parent = control;
		this.title = title;
	}
	
	/**
	 * Builds, adds and makes non-focusable the bar once; every accessor goes through here, so the
	 * view exists before any call reaches it.
	 */
	private MOMLUIBaseProgressBar ensureProgress() {
		if (progress == null) {
			progress = new MOMLUIBaseProgressBar(parent, title);
			parent.addView(progress);
			progress.setFocusable(false);
		}
		return progress;
	}

	/**
	 * Accepts these settings but does nothing with them.
	 */
	public void placeholder(String loadingImage, String errorImage, String hideProgress, String hideLabel, String textTitleSize) {
		
	}
	
	public int getMax2() {
		return ensureProgress().getMax();
	}

	public boolean setMax2(int newValue) {
		return ensureProgress().setMax(newValue);
	}

	public int getProgress2() {
		return ensureProgress().getProgress();
	}
	
	public boolean setProgress2(int newValue) {
		return ensureProgress().setProgress(newValue);
	}
	public void setProgressColor(int color) {
		ensureProgress().setProgressColorFilter(color);
	}

}
