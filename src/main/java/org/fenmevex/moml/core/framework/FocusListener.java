/*
 * Runs the owner's onFocus attribute script when its view gains focus. It does nothing on focus
 * loss, or when the owner's helper reports the event as already consumed.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

class FocusListener implements View.OnFocusChangeListener{
	final BaseControlLayout owner;
	
	FocusListener(BaseControlLayout owner) {
		this.owner = owner;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if( (hasFocus == true) && ((owner.helper.isConsumed())==false) ){
			String script = owner.getAttrValue("onFocus");
			owner.fireEventWithScript("onFocus", script);
		}
	}
}
