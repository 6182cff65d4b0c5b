/*
 * Handles Bluetooth discovery broadcasts. It clears the owner's foundDevice, fills it as
 * "name\naddress" when a device is found, and then runs the owner's script callback if a callback
 * name is set.
 */
package org.fenmevex.moml.core.framework;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothDiscoveryReceiver extends BroadcastReceiver {
	final BluetoothInfo	owner;
	
	BluetoothDiscoveryReceiver(BluetoothInfo owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.foundDevice = null;
		String action = intent.getAction();
		// When discovery finds a device
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			// Get the BluetoothDevice object from the Intent
			BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// String.valueOf turns a null device name into the text "null" rather than failing.
			owner.foundDevice = new StringBuilder(String.valueOf(device.getName())).append("\n")
					.append(device.getAddress()).toString();
		}
		// The callback runs for every received action. For actions other than ACTION_FOUND,
		// foundDevice stays null.
		if(owner.callbackName != null){
			owner.context.getFuncManager().functionExecute(owner.callContext, owner.callbackName);
		}
	}

}
