/*
 * Touch listener that updates the control's keyboard margin on every touch and returns false, so
 * the edit text still handles the touch.
 */
package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIEditText;

public class EditTextTouchListener implements View.OnTouchListener
{
	final MOMLUIEditText editText;
	public EditTextTouchListener(MOMLUIEditText control)
	{
	    editText = control;
	    
	}
	public boolean onTouch(View v, MotionEvent e)
	{
        MOMLUIEditText.updateKeyboardMarginOf(editText);
        return false;
	}
}
