/*
 * Click listener that flips the toggle view's selected state before firing the parent's onClick
 * event, so handlers see the new state.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final ToggleControl owner;
	
	ToggleClickListener(ToggleControl owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		if (owner.toggleView.selected) {
			owner.toggleView.setSelected(false);
		}
		else {
			owner.toggleView.setSelected(true);
		}
		this.owner.parent.fireEvent("onClick");			
	}
}
