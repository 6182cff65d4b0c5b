/*
 * Fires onReturnKey on the edit-text control when the return key goes down, and never consumes the
 * action.
 */
package org.fenmevex.moml.core.framework;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.fenmevex.moml.framework.pub.ui.MOMLUIEditText;

public class EditTextActionListener implements TextView.OnEditorActionListener
{
	final MOMLUIEditText editText;
	public EditTextActionListener(MOMLUIEditText control)
	{
	    editText = control;
	    
	}
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
	       // IME_NULL with a non-down key event, or any other action that comes with a key event,
	       // is ignored.
	       if (actionId == EditorInfo.IME_NULL)
	       {
	           if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
	           {
	               return false;
	           }
	       }
	       else if (actionId != EditorInfo.IME_NULL && event != null) {
	           return false;
	       }

	       // Three cases reach this point: IME_NULL key-down, IME_NULL with no event, and other
	       // actions with no event. Only the first fires onReturnKey.
	       if (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN)
	       {
	    	   editText.fireEvent("onReturnKey");
	       }
	       // Returning false lets the view still handle the action itself.
	       return false;
	}

}
