/*
 * Wraps the default Bluetooth adapter, which is fetched again on each call while it is still null.
 * startScan starts discovery and, on the first success, registers BluetoothDiscoveryReceiver and
 * installs BluetoothKeyListener on the MOML view. The receiver writes foundDevice, which
 * getFoundDevice returns. The key listener unregisters the receiver on back and clears the
 * discovering flag.
 */
package org.fenmevex.moml.core.framework;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.View;

import java.util.Set;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class BluetoothInfo {
	private final String disabledText = "not enable";
	private final String enabledText = "enable";
	private final String notPairingText = "not pairing";
	CallContext callContext;
	String foundDevice = null;
	String callbackName = null;
	MOMLContext context = null;
	BluetoothAdapter adapter = null;
	/**
	 * Set once the discovery receiver is registered and cleared by the key listener when it
	 * unregisters. This keeps registration and unregistration paired.
	 */
	boolean discovering = false;
	private View.OnKeyListener keyListener;
	BroadcastReceiver discoveryReceiver;

	public BluetoothInfo(MOMLContext context) {
		keyListener = new BluetoothKeyListener(this);
		discoveryReceiver = new BluetoothDiscoveryReceiver(this);
		this.context = context;
	}
	
	private void initAdapter() {
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	public String getState() {
		// A null adapter after the lookup means there is no Bluetooth hardware, which is reported
		// as "not enable".
		if( adapter == null){
			initAdapter();
		}
		if( adapter != null && adapter.isEnabled()){
			return enabledText;
		}
		else {
			return disabledText;
		}
	}
	
	public void setCallback(CallContext callContext, String callbackName) {
		this.callContext = callContext;
		this.callbackName = callbackName;
	}

	public String getName() {
		if( adapter == null){
			initAdapter();
		}
		if( adapter == null) {
			return "Not Exist";
		}
		return adapter.getName();
	}
	
	public String getPairedDevice() {
		if( adapter == null){
			initAdapter();
		}
		if(adapter != null){
			// Only the first device produced by iterating the bonded set is returned. With no
			// adapter or no bonded devices, the result is "not pairing".
			Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
			// If there are paired devices
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					// Return the name and address of the first paired device
					String deviceText = new StringBuilder(String.valueOf(device.getName())).append("\n")
							.append(device.getAddress()).toString();
					return deviceText;
				}
			}
		}
		return notPairingText;
	}

	public void startScan() {
		if( adapter == null){
			initAdapter();
		}
		if( adapter != null && adapter.isEnabled()) {
			// Receiver and key-listener setup happen only when startDiscovery reports success, and
			// only once while discovering stays true.
			if( adapter.startDiscovery()) {
				if( !discovering) {
					discovering = true;
					// This replaces any key listener already set on the MOML view.
					context.getMomlView().setOnKeyListener(keyListener);
					IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
					context.getMomlView().getContext().registerReceiver(discoveryReceiver, filter);
				}
			}
		}
	}

	public String getFoundDevice() {
		return foundDevice;
	}

}
