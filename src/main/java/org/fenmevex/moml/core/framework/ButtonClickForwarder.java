/*
 * Re-raises each click on the inner button as a performClick on the owning ButtonLabelView, so
 * that row's own click listener receives it.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

class ButtonClickForwarder implements View.OnClickListener {
	
	final ButtonLabelView owner;
	
	ButtonClickForwarder(ButtonLabelView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.performClick();
	}

}
