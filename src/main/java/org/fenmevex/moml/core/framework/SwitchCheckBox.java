/*
 * CheckBox that remembers the drawable last passed to setButtonDrawable, so SwitchControl can size
 * its text padding from it.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;

class SwitchCheckBox extends CheckBox {
	final SwitchControl owner;
	private Drawable buttonDrawable;
	
	public SwitchCheckBox(SwitchControl owner, Context contextValue) {
		super(contextValue, null);
		this.owner = owner;
	}
	public Drawable getAssignedButtonDrawable(){
		return buttonDrawable;
	}
	
	@Override
	public void setButtonDrawable(Drawable d){
		super.setButtonDrawable(d);
		buttonDrawable = d;
	}
}
