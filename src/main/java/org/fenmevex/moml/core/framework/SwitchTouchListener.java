/*
 * Forwards every touch event on the attached view to the owner's thumb view and always reports the
 * event as consumed, whatever the thumb view returns.
 */
package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLBaseSwitch;

public class SwitchTouchListener implements View.OnTouchListener {
	
	final MOMLBaseSwitch owner;
	
	public SwitchTouchListener( final MOMLBaseSwitch owner ) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		MOMLBaseSwitch.getThumbView(owner).onTouchEvent(event);
		return true;
	}
}
