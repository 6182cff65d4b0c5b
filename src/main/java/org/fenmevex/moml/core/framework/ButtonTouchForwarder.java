/*
 * Redirects each touch on a ButtonLabelView to its inner button and consumes it there.
 */
package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;

class ButtonTouchForwarder implements View.OnTouchListener {
	
	final ButtonLabelView owner;
	
	ButtonTouchForwarder(ButtonLabelView owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		MotionEvent copy = MotionEvent.obtain(event);		
		// Example: row 200x100 and button 100x100 give xscale 0.5, so x 150 becomes 75 and y is
		// unchanged.
		float xscale = owner.button.getWidth() * 1.0f / owner.getWidth();
		float yscale = owner.button.getHeight() * 1.0f / owner.getHeight();
		copy.setLocation(event.getX() * xscale, event.getY() * yscale);
		owner.button.dispatchTouchEvent(copy);
		copy.recycle();
		return true;
	}	
}
