/*
 * Text watcher that copies each real edit into the control's text attribute and fires onChange.
 */
package org.fenmevex.moml.core.framework;

import android.text.Editable;
import android.text.TextWatcher;

import org.fenmevex.moml.framework.pub.ui.MOMLUIEditText;

public class EditTextWatcher implements TextWatcher
{
	final MOMLUIEditText editText;
	private String prevValue;	
	public EditTextWatcher(MOMLUIEditText control)
	{
	    editText = control;
	    prevValue = "";
	}
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	      
	 }
	 public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	    // Saves the text before the edit so afterTextChanged can tell whether anything changed.
	    prevValue = s.toString();
	 }
	 public void afterTextChanged(Editable s)
	{
	 	String val = s.toString();
	 	
	 	// If the text is unchanged, for example after replacing characters with the same ones, no
	 	// event fires.
	 	if (prevValue.equals(val))
	 	{
	 		return;
	 	}
	 	
	 	// When the control pads text with U+FEFF, those characters are stripped before the value
	 	// is stored.
	 	if (editText.padsTextWithFeff())
	 	{
	 		val = val.replace("\uFEFF", "");
	 	}
	 	editText.setAttrValue("text", val);
	 	editText.fireEvent("onChange");
	 }
}
