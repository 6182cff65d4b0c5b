/*
 * Checked-state listener that SwitchControl attaches in setItemState; its callback is empty, so
 * check changes fire no event.
 */
package org.fenmevex.moml.core.framework;

import android.widget.CompoundButton;

class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SwitchControl owner;
	
	SwitchCheckListener(SwitchControl owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
}
