/*
 * Passes every touch on its view to the seek bar's touchHandler and returns true, so the view's
 * own touch handling never runs for those events.
 */
package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIBaseSeekBar;

public class SeekBarTouchListener implements View.OnTouchListener {

	final MOMLUIBaseSeekBar bar;
	public SeekBarTouchListener(MOMLUIBaseSeekBar bar) {
		this.bar = bar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		bar.touchHandler.onTouchEvent(event);
		return true;
	}

	
}
