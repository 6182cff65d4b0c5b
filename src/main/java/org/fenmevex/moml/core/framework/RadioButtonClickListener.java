/*
 * On click, fires the radio button's onClick event first and only then marks the button as
 * selected.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIRadioButton;

public class RadioButtonClickListener implements View.OnClickListener
{
	final MOMLUIRadioButton button;

	public RadioButtonClickListener(MOMLUIRadioButton _button)
	{
		button = _button;
	}

	public void onClick(View v)
	{
		button.fireEvent("onClick");
        button.setSelected(true);
	}
}
