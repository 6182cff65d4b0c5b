/*
 * Wraps the platform accelerometer for script code by lazily looking up the sensor service and
 * registering AccelerometerEventListener, which writes readings back into these package-private
 * fields. The sensor is registered by start() and by every axis or speed getter, and stop()
 * unregisters it. setFunction picks a script function that the listener runs on each accepted
 * reading. The metadata getters only look the sensor up and return empty or zero values when the
 * device has none.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.object.device.MOMLAccelerometerDevice;

public class AccelerometerSensor {

	MOMLAccelerometerDevice device;

	MOMLContext momlContext = null;

	private SensorManager sensorManager;
	private Sensor sensor;
	private boolean registered;

	CallContext callContext;
	String functionPath;

	float rawX = 0;
	float rawY = 0;
	float rawZ = 0;

	float x = 0;
	float y = 0;
	float z = 0;

	/**
	 * Event time in milliseconds of the last accepted reading, written by the listener; zero means
	 * none yet.
	 */
	long lastTime = 0;
	float speed = 0;

	/**
	 * Sampling rate passed to SensorManager when the listener is registered.
	 */
	private int delay = SensorManager.SENSOR_DELAY_UI;

	private final SensorEventListener listener = new AccelerometerEventListener(this);


	public AccelerometerSensor(MOMLContext ctx, MOMLAccelerometerDevice dev) {
		momlContext = ctx;
		device = dev;

	}
	
	/**
	 * The manager and sensor are looked up only once; after the first call the manager is
	 * non-null, so the lookup is not repeated even when the sensor is null.
	 */
	private void initSensor() {
		if (this.sensorManager == null) {
			this.sensorManager = (SensorManager) momlContext.getMomlView().getContext().getSystemService(Context.SENSOR_SERVICE);
			this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
	}

	/**
	 * The registered flag stops a second registration of the same listener when start() and the
	 * getters are called repeatedly.
	 */
	private void registerListener() {
		if (this.sensorManager != null && !this.registered) {
			this.sensorManager.registerListener(this.listener, this.sensor, delay);
			this.registered = true;
		}
	}

	private void unregisterListener() {
		if (this.sensorManager != null && this.registered) {
			this.sensorManager.unregisterListener(this.listener);
			this.registered = false;
		}
	}


	/**
	 * Resets speed and the last event time before registering, so the first reading after a
	 * restart is treated as the first one.
	 */
	public void start() {
		speed = 0;
		lastTime = 0;
		initSensor();
		registerListener();
	}


	/**
	 * Has no effect on a listener that is already registered; the new rate is used at the next
	 * registration, after stop() and start().
	 */
	public void setDelay(int newDelay) {
		delay = newDelay;
	}


	/**
	 * With a call context the name is resolved to a full function path through the function
	 * manager; without one the name is stored as given.
	 */
	public void setFunction(CallContext cc, String funcName) {
		callContext = cc;
		if (cc != null) {
			functionPath = momlContext.getFuncManager().getFunctionContainerFullPath(cc, funcName);
		} else {
			functionPath = funcName;
		}
	}

	public void stop() {
		unregisterListener();
	}


	/**
	 * Reading an axis registers the listener as a side effect, so the first call returns the last
	 * stored value, zero before any reading.
	 */
	public float getRawX() {
		initSensor();
		registerListener();
		return rawX;
	}


	public float getRawY() {
		initSensor();
		registerListener();
		return rawY;
	}


	public float getRawZ() {
		initSensor();
		registerListener();
		return rawZ;
	}


	public float getSpeed() {
		initSensor();
		registerListener();
		return speed;
	}


	public int getDelay() {
		return delay;
	}


	/**
	 * Returns an empty string when the device has no accelerometer; the other metadata getters
	 * return 0 in the same case.
	 */
	public String getSensorName() {
		initSensor();
		if (this.sensor != null) {
			return this.sensor.getName();
		}
		return "";
	}


	public String getVendor() {
		initSensor();
		if (this.sensor != null) {
			return this.sensor.getVendor();
		}
		return "";
	}


	public int getVersion() {
		initSensor();
		if (this.sensor != null) {
			return this.sensor.getVersion();
		}
		return 0;
	}


	public float getPower() {
		initSensor();
		if (this.sensor != null) {
			return this.sensor.getPower();
		}
		return 0;
	}


	public float getMaxRange() {
		initSensor();
		if (this.sensor != null) {
			return this.sensor.getMaximumRange();
		}
		return 0;
	}


	public float getResolution() {
		initSensor();
		if (this.sensor != null) {
			return this.sensor.getResolution();
		}
		return 0;
	}

}
