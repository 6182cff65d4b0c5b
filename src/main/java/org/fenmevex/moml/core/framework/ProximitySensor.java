/*
 * Exposes the device's proximity sensor to scripts: the latest reading and the sensor's
 * descriptive properties. Looking up the sensor and registering the listener are separate steps,
 * and only getProximityValue registers; the property getters only look it up. Once registered,
 * ProximitySensorListener stores each reading and schedules the callback set through setCallback.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class ProximitySensor {
	
	MOMLContext context = null;
	
	/**
	 * Stays 0 until the listener receives its first event after registration.
	 */
	float proximityValue = 0;
	
	private SensorManager sensorManager = null;
	private Sensor sensor;
	/**
	 * Used only at registration, so setSensorDelay must be called before the first
	 * getProximityValue to take effect.
	 */
	private int sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
	private boolean registered = false;
	
	private Context androidContext;
	
	CallContext callContext;
	String functionName;
	
	private final SensorEventListener sensorListener = new ProximitySensorListener(this);
	
	public ProximitySensor(MOMLContext context) {
		this.context = context;
		// The Android context is captured once here, so getMomlView must already return a view
		// when this object is built.
		this.androidContext = this.context.getMomlView().getContext();
	}
	
	/**
	 * Only looks up the sensor; registration is left to getProximityValue.
	 */
	private void initSensor() {
		if(sensorManager == null) {
			sensorManager = (SensorManager)androidContext.getSystemService(Context.SENSOR_SERVICE);
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		}
	}
	
	private void registerSensor() {
		if (sensorManager != null && !registered) {
			registered = true;
			sensorManager.registerListener(sensorListener, sensor, sensorDelay);
		}
	}
	
	public float getProximityValue() {
		initSensor();
		registerSensor();
		return proximityValue;
	}
	
	public void setSensorDelay(int delay) {
		sensorDelay = delay;
	}
	
	public int getSensorDelay() {
		return sensorDelay;
	}
	
	public void setCallback(CallContext callcontext, String functionName) {
		this.callContext = callcontext;
		this.functionName = functionName;
	}
	
	/**
	 * Property getters return "" or 0 when the device has no proximity sensor, as getDefaultSensor
	 * then yields null.
	 */
	public String getSensorName() {
		initSensor();
		if(sensor != null)
			return sensor.getName();
		return "";
	}
	
	public String getSensorVendor() {
		initSensor();
		if(sensor != null)
			return sensor.getVendor();
		return "";
	}
	
	public int getSensorVersion() {
		initSensor();
		if(sensor != null)
			return sensor.getVersion();
		return 0; 
	}
	
	public float getSensorPower() {
		initSensor();
		if(sensor != null)
			return sensor.getPower();
		return 0f;
	}
	
	public float getSensorMaxRange() {
		initSensor();
		if(sensor != null)
			return sensor.getMaximumRange();
		return 0f;
	}
	
	public float getSensorResolution() {
		initSensor();
		if(sensor != null)
			return sensor.getResolution();
		return 0f;
	}
	
}
