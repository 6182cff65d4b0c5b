/*
 * Tracks USB mass-storage state for scripts by registering a broadcast receiver for the connect
 * and disconnect actions. Registration happens lazily on the first getState call, after which
 * UmsBroadcastReceiver updates state and runs the callback stored by setCallback.
 */
package org.fenmevex.moml.core.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

/*
 * Ums state receiver
 */
public class UmsStateReceiver {
	
	/**
	 * Empty until the first matching broadcast arrives after registration.
	 */
	String state = "";
	
	private Context context = null;
	CallContext callContext;
	String functionName;
	
	private BroadcastReceiver receiver = null;
	
	MOMLContext momlContext = null;
	
	public UmsStateReceiver(Context context, MOMLContext momlContext) {
		this.context = context;
		this.momlContext = momlContext;
	}
	
	private void registerReceiver() {
		// The null check keeps a single receiver registered however often getState is called.
		if (receiver == null) {
			receiver = new UmsBroadcastReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.UMS_CONNECTED");
			filter.addAction("android.intent.action.UMS_DISCONNECTED");
			context.registerReceiver(receiver, filter);
		}
	}
	
	public String getState() {
		registerReceiver();
		return state;
	}
	
	/**
	 * Setting a callback does not register the receiver, so it fires only after getState has been
	 * called once.
	 */
	public void setCallback(CallContext callcontext, String functionName) {
		this.callContext = callcontext;
		this.functionName = functionName;
	}
}
