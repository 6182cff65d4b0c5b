/*
 * Exposes the device's light sensor to scripts: the latest reading and the sensor's descriptive
 * properties. The first access looks up the sensor and registers LightSensorListener, which stores
 * each reading in lightValue and, when setCallback has named a function, schedules it.
 * Registration is tracked by a flag, so unregisterSensor followed by getLightValue registers
 * again.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class LightSensor {
	
	MOMLContext context = null;
	
	/**
	 * Last reading as written by the listener; stays 0 until the first sensor event arrives.
	 */
	float lightValue = 0;
	
	private SensorManager sensorManager = null;
	private Sensor sensor;
	/**
	 * Used only when registering, so a change via setSensorDelay takes effect on the next
	 * registration, not on an active one.
	 */
	private int sensorDelay = SensorManager.SENSOR_DELAY_FASTEST;
	private boolean registered = false;
	
	CallContext callContext;
	String functionName;
	
	private final SensorEventListener sensorListener = new LightSensorListener(this); 
	
	public LightSensor(MOMLContext context) {
		this.context = context;
	}
	
	/**
	 * The null check makes the lookup and first registration happen once; after unregisterSensor
	 * this method does not register again.
	 */
	private void initSensor() {
		if(sensorManager == null) {
			sensorManager = (SensorManager)context.getMomlView().getContext().getSystemService(Context.SENSOR_SERVICE);
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			registerSensor();
		}
	}
	
	private void registerSensor() {
		// The flag prevents a second registerListener call for the same listener.
		if (sensorManager != null && !registered) {
			registered = true;
			sensorManager.registerListener(sensorListener, sensor, sensorDelay);
		}
	}
	
	/**
	 * Stops listening when the owner is destroyed; a later getLightValue starts again.
	 */
	public void unregisterSensor() {
		if (sensorManager != null && registered) {
			registered = false;
			sensorManager.unregisterListener(sensorListener);
		}
	}
	
	public float getLightValue() {
		initSensor();
		// Needed because initSensor skips registration once the manager exists, e.g. after
		// unregisterSensor.
		registerSensor();
		return lightValue;
	}
	
	public void setSensorDelay(int delay) {
		sensorDelay = delay;
	}
	
	public void setCallback(CallContext callcontext, String functionName) {
		this.callContext = callcontext;
		this.functionName = functionName;
	}
	
	public int getSensorDelay() {
		return sensorDelay;
	}
	
	/**
	 * Property getters return "" or 0 when the device has no light sensor, as getDefaultSensor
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
