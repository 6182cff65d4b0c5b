/*
 * On gaining focus, updates the control's keyboard margin and asks the UI manager to adjust for
 * the keyboard. On losing focus, hides the soft keyboard if this control was the one the UI
 * manager recorded as focused.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.fenmevex.moml.framework.pub.ui.MOMLUIEditText;

public class EditTextFocusListener implements View.OnFocusChangeListener
{
	final MOMLUIEditText editText;
	public EditTextFocusListener(MOMLUIEditText control)
	{
	    editText = control;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		if (hasFocus == true) {
			MOMLUIEditText.updateKeyboardMarginOf(editText);
			editText.getMomlContext().getUIManager().adjustForKeyboard();
			
		}
	    if (hasFocus == false) {
	    	MOMLUIManager uiManager = editText.getMomlContext().getUIManager();
	    	// Only the edit text recorded as focused hides the keyboard and clears the record, so
	    	// a control that loses focus after another took it leaves the newer record alone.
	    	if (uiManager.getFocusedEditText() == editText.getCtrlView())
	    	{
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getCtrlView().getWindowToken(), 0);
                uiManager.setFocusedEditText((EditText) null);
	    	}
	    }
	}
}
