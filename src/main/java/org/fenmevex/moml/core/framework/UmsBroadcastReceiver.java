/*
 * Receives USB mass-storage connect and disconnect broadcasts, writes "connected" or
 * "disconnected" into the owning UmsStateReceiver, and posts its script callback. Any other action
 * leaves the state as it was.
 */
package org.fenmevex.moml.core.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

class UmsBroadcastReceiver extends BroadcastReceiver {
	final UmsStateReceiver owner;
	
	UmsBroadcastReceiver(final UmsStateReceiver owner_) {
		owner = owner_;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("android.intent.action.UMS_CONNECTED".equals(action)) {
			owner.state = "connected"; 
		} else if("android.intent.action.UMS_DISCONNECTED".equals(action)) {
			owner.state = "disconnected";
		}
		
		// The callback is posted for every broadcast received, even when the state has not
		// changed.
		if(owner.functionName != null) {
			Handler mainHandler = new Handler();
			mainHandler.postDelayed(new UmsCallbackRunnable(this), 0);
		}
	}
}
