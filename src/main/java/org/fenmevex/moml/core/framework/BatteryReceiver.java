package org.fenmevex.moml.core.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps BatteryInfo on the latest battery-changed intent and runs its script callback.
 */
public class BatteryReceiver extends BroadcastReceiver {
	final BatteryInfo owner;

	public BatteryReceiver(BatteryInfo owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.batteryIntent = intent;
		new Handler(Looper.getMainLooper()).post(new BatteryEventTask(this));
	}
}
