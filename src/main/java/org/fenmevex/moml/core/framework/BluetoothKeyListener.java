/*
 * On a back key press during discovery, this clears the owner's discovering flag and unregisters
 * the discovery receiver. It always returns false, so the key event keeps propagating.
 */
package org.fenmevex.moml.core.framework;

import android.view.KeyEvent;
import android.view.View;

class BluetoothKeyListener implements View.OnKeyListener {
	final BluetoothInfo	owner;
	
	BluetoothKeyListener(BluetoothInfo owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK 
				&& owner.adapter != null && owner.discoveryReceiver != null && owner.discovering) {
			owner.discovering = false;
			owner.context.getMomlView().getContext().unregisterReceiver(owner.discoveryReceiver);
		}
		return false;
	}

}
