/*
 * Click listener that fires the owning control's parent onClick event on each click.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

class SwitchClickListener implements View.OnClickListener {
	final SwitchControl owner;
	
	SwitchClickListener(SwitchControl owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		owner.parent.fireEvent("onClick");
	}
}
