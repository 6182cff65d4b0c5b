/*
 * Reports battery properties from the sticky battery-changed broadcast that is fetched the first
 * time any getter runs. The same first call also registers a BatteryReceiver for later broadcasts.
 * setCallback stores the script context and function name that BatteryEventTask reads through that
 * receiver's owner. Numeric codes are mapped to lower-case text, and unmatched codes give an empty
 * string or a fixed default.
 */
package org.fenmevex.moml.core.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class BatteryInfo {
	private BroadcastReceiver receiver;
	MOMLContext context;
	/**
	 * Sticky intent captured in ensureRegistered. Every getter reads its extras from this intent.
	 */
	Intent batteryIntent;
	CallContext callContext;
	String callbackName;

	/**
	 * Creates a new instance of BatteryInfo
	 * @param context The MOMLContext context.
	 */
	public BatteryInfo(MOMLContext context){
		this.context = context;
	}

	/**
	 * A non-null receiver means registration already happened, so repeated getter calls register
	 * only once.
	 */
	private void ensureRegistered() {
		if (receiver != null) return;
		Context c = context.getMomlView().getContext();
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver returns the last sticky battery broadcast without
		// subscribing to later ones.
		batteryIntent = c.registerReceiver(null, ifilter);
		receiver = new BatteryReceiver(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		c.registerReceiver(receiver, filter);
	}

	public String getHealth() {
		ensureRegistered();
		int health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
		switch( health) {
		case BatteryManager.BATTERY_HEALTH_UNKNOWN:
			return "unknown";
		case BatteryManager.BATTERY_HEALTH_GOOD:
			return "good";
		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			return "overheat";
		case BatteryManager.BATTERY_HEALTH_DEAD:
			return "dead";
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			return "over voltage";
		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
			return "unspecified failure";
		default:
			// Any health code not listed here, including the 0 default for a missing extra, gives
			// an empty string.
			return "";
		}
	}

	public void setCallback(CallContext callContext, String callbackName) {
		this.callContext = callContext;
		this.callbackName = callbackName;
	}

	public int getLevel() {
		ensureRegistered();
		// This is the raw level, not a percentage. Example: level 45 with getScale() 100 means 45
		// percent.
		return batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	}

	public String getPlugged() {
		ensureRegistered();
		int pluggedType = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		// Any plug code other than AC or USB, including 0, is reported as "not plugged".
		String plugText = "not plugged";
		switch( pluggedType) {
		case BatteryManager.BATTERY_PLUGGED_AC:
			plugText = "AC";
			break;
		case BatteryManager.BATTERY_PLUGGED_USB:
			plugText = "USB";
			break;
		}
		return plugText;
	}

	public String isPresent() {
		ensureRegistered();
		// The boolean is returned as the text "true" or "false".
		return String.valueOf(batteryIntent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false));
	}

	public int getScale() {
		ensureRegistered();
		return batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
	}

	public String getStatus() {
		ensureRegistered();
		int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
		// Any status code not listed here gives an empty string.
		String text = "";
		switch(status) {
		case BatteryManager.BATTERY_STATUS_UNKNOWN:
			text = "unknown";
			break;
		case BatteryManager.BATTERY_STATUS_CHARGING:
			text = "charging";
			break;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			text = "discharging";
			break;
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			text = "not charging";
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			text = "full";
			break;
		}
		return text;
	}

	public String getTechnology() {
		ensureRegistered();
		return batteryIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
	}

	public int getTemperature() {
		ensureRegistered();
		// The extra is in tenths of a degree Celsius, and integer division truncates. Example: 253
		// becomes 25.
		return batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
	}

	public int getVoltage() {
		ensureRegistered();
		return batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
	}
}
