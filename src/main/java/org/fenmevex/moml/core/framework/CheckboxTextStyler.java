/*
 * TextViewStyler for a checkbox control. The text view it styles is the label view of the
 * checkbox's toggle, looked up on each call.
 */
package org.fenmevex.moml.core.framework;

import android.widget.TextView;

import org.fenmevex.moml.framework.pub.ui.MOMLUICheckbox;

public class CheckboxTextStyler extends TextViewStyler 
{
	final MOMLUICheckbox checkbox;
	
	public CheckboxTextStyler(MOMLUICheckbox cb, BaseControlLayout cl)
	{
		super(cl);
		
		this.checkbox = cb;
	}
	
	@Override
	public TextView getTextView()
	{
		return checkbox.getToogle().getLabelView();
	}
}
