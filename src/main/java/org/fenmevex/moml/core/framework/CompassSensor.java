/*
 * Gives scripts the device orientation sensor, looked up lazily the first time any method needs
 * the sensor manager. The angle getters, setCallback and activate start listening.
 * CompassSensorListener then fills values with azimuth, pitch and roll, runs the script callback
 * and dispatches "compass" events. stop and CompassKeyListener both clear the listening flag and
 * unregister.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class CompassSensor {
	MOMLContext context = null;
	SensorManager sensorManager = null;
	private Sensor sensor;
	/**
	 * Replaced on each orientation event. It stays all zeros until the first event arrives.
	 */
	float[] values = new float[3];
	String callbackName = null;
	/**
	 * Prevents registering the listener twice. Both unregister paths reset it, so listening can
	 * start again.
	 */
	boolean listening = false;
	CallContext callContext = null;
	private float[] rotationMatrix = new float[9];
	private float[] orientation = new float[3];
	private View.OnKeyListener keyListener;
	final SensorEventListener sensorListener;
	ScriptBaseObject		dispatcher;

	public CompassSensor(MOMLContext context, ScriptBaseObject dispatcher) {
		keyListener = new CompassKeyListener(this);
		sensorListener = new CompassSensorListener(this);
		this.context = context;
		this.dispatcher = dispatcher;
	}

	private void initSensor() {
		sensorManager = (SensorManager) context.getMomlView().getContext().getSystemService(Context.SENSOR_SERVICE);
		// If the device has no orientation sensor, sensor stays null and the metadata getters
		// below return "" or 0.
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	}

	private void startListening() {
		if (!listening) {
			listening = true;
			// Events arrive at the normal sensor rate on the listener until stop or the back-key
			// listener unregisters.
			sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public float getAzimuth() {
		if (sensorManager == null)
			initSensor();
		startListening();
		// Readings arrive asynchronously, so the first call made right after listening starts
		// returns 0.
		return values[0];
	}

	public void setCallback(CallContext callContext, String callbackName) {
		this.callContext = callContext;
		this.callbackName = callbackName;
		// The callback is stored before listening starts, so the first event already sees it.
		if (sensorManager == null)
			initSensor();
		startListening();
	}

	public float getPitch() {
		if (sensorManager == null)
			initSensor();
		startListening();
		return values[1];
	}

	public float getRoll() {
		if (sensorManager == null)
			initSensor();
		startListening();
		return values[2];
	}

	public String getSensorName() {
		if (sensorManager == null)
			initSensor();
		return sensor != null ? sensor.getName() : "";
	}

	public String getVendor() {
		if (sensorManager == null)
			initSensor();
		return sensor != null ? sensor.getVendor() : "";
	}

	public float getMaxRange() {
		if (sensorManager == null)
			initSensor();
		return sensor != null ? sensor.getMaximumRange() : 0;
	}

	public float getPower() {
		if (sensorManager == null)
			initSensor();
		return sensor != null ? sensor.getPower() : 0;
	}

	public float getResolution() {
		if (sensorManager == null)
			initSensor();
		return sensor != null ? sensor.getResolution() : 0;
	}

	public int getType() {
		if (sensorManager == null)
			initSensor();
		return sensor != null ? sensor.getType() : 0;
	}

	public int getVersion() {
		if (sensorManager == null)
			initSensor();
		return sensor != null ? sensor.getVersion() : 0;
	}

	public void activate() {
		if (sensorManager == null)
			initSensor();
		startListening();
	}

	public void stop() {
		// Needs a non-null sensor as well as active listening. Otherwise nothing is unregistered
		// and the flag stays as it is.
		if (sensorManager != null && sensor != null && listening) {
			listening = false;
			sensorManager.unregisterListener(sensorListener, sensor);
		}
	}
}
