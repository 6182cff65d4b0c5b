/*
 * Lazily builds a seek bar inside the parent layout and forwards progress, max and color calls to
 * it. It registers itself as the bar's change listener, so each index change fires the parent's
 * onChange event.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIBaseSeekBar;

public class SeekBarControl implements IndexChangeListener {
	private MOMLUIBaseSeekBar seekbar = null;
	private BaseControlLayout parent = null;
	private String title;

	public SeekBarControl(BaseControlLayout control, String title) {
		parent = control;
		this.title = title;
	}
	private MOMLUIBaseSeekBar ensureSeekBar() {
		if(seekbar == null){
			seekbar = new MOMLUIBaseSeekBar(parent, title);
			// Runs after seekbar is assigned, so the nested ensureSeekBar returns this bar instead
			// of building a second one.
			this.setProgressChangeListener2(this);
			parent.addView(seekbar);
			seekbar.setFocusable(true);
		}
		return seekbar;
	}
			
	/**
	 * Accepts these settings but does nothing with them.
	 */
	public void placeholder(String loadingImage, String errorImage, String hideProgress, String hideLabel, String textTitleSize) {
		
	}
	public int getProgress3() {
		return ensureSeekBar().getProgress();
	}

	public void setProgressChangeListener2(IndexChangeListener l){
		ensureSeekBar().setProgressChangeListener(l);
	}

	public boolean setMax3(int newValue) {
		return ensureSeekBar().setMax(newValue);
	}
	
	public boolean setProgress3(int newValue) {
		return ensureSeekBar().setProgress(newValue);
	}
	public void setProgressColor(int color) {
		ensureSeekBar().setProgressColorFilter(color);
	}
	@Override
	public void onIndexChanged(int flag) {
		this.parent.fireEvent("onChange");
	}
}
