/*
 * Cover-flow GL control driven by the accelerometer. initUIObject looks up the accelerometer and
 * posts a CoverFlowStarter to run 2 seconds later; start and stop set the running flag and
 * register or remove the sensor listener. While running, setPreVisibility pauses and resumes the
 * listener as the control's visibility changes. The offset is read and written through the script
 * functions "offset" and "setOffset".
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.CoverFlowSensorListener;
import org.fenmevex.moml.core.framework.CoverFlowStarter;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.framework.pub.core.FunctionHandler;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIAccelCoverFlow extends MOMLUIGLControl {

	private int sensorDelay = SensorManager.SENSOR_DELAY_GAME;
	private SensorManager sensorManager;
	private Sensor accelSensor;
	private boolean running;
	/**
	 * Precision used by getOffset, which keeps three decimals by truncation: 0.12789 becomes 127,
	 * then 0.127.
	 */
	int offsetScale = 1000;

	/**
	 * One listener instance, so every unregister call matches the earlier registration.
	 */
	private SensorEventListener listener = new CoverFlowSensorListener(this);

	public MOMLUIAccelCoverFlow(MOMLContext scriptContext, MOMLUIFrameLayout parent, ElementBuilder elementBuilder) {
		super(scriptContext, parent, elementBuilder);
	}

	@Override
	protected void initUIObject() {
		super.initUIObject();

		sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		getMomlContext().mainUIHandler.postDelayed(new CoverFlowStarter(this), 2000);
	}

	public void setOffset(float offset) {
		// The script function's return value is ignored.
		callObjectFunction("setOffset", new FunctionHandler.Return(), new String[] { Float.toString(offset) });
	}

	public float getOffset() {
		FunctionHandler.Return result = new FunctionHandler.Return();
		callObjectFunction("offset", result, new String[] {});
		// Float.parseFloat throws if the returned value is null or not a number.
		float value = Float.parseFloat(result.value);
		return ((int) (value * offsetScale)) * (1.0f) / offsetScale;
	}

	public boolean checkRunning() {
		// Requires visibility in the hierarchy and a size of at least 10 by 10 px.
		return MOMLMisc.isVisibleInHierarchy(this) && getWidth() >= 10 && getHeight() >= 10;
	}

	@Override
	public void setPreVisibility(BaseControlLayout parentLayout, int ownVisibility, int parentVisibility,
			int grandpaVisibility) {
		super.setPreVisibility(parentLayout, ownVisibility, parentVisibility, grandpaVisibility);

		// Visibility changes before the first update are ignored.
		if (this.initialUpdated == false)
			return;

		// The listener is registered only when the control, its parent and its grandparent are all
		// visible.
		if (ownVisibility == View.VISIBLE && parentVisibility == View.VISIBLE && grandpaVisibility == View.VISIBLE) {
			if (this.running) {
				this.sensorManager.registerListener(this.listener, this.accelSensor, this.sensorDelay);
			}
		} else {
			if (this.running) {
				this.sensorManager.unregisterListener(this.listener);
			}
		}
	}

	public void start() {
		this.running = true;
		// Unregistering first keeps repeated start calls from stacking registrations.
		this.sensorManager.unregisterListener(this.listener);
		// When the control is hidden, registration waits for setPreVisibility to report it
		// visible.
		if (MOMLMisc.isVisibleInHierarchy(this)) {
			this.sensorManager.registerListener(this.listener, this.accelSensor, this.sensorDelay);
		}
	}

	public void stop() {
		this.running = false;
		this.sensorManager.unregisterListener(this.listener);
	}
}
