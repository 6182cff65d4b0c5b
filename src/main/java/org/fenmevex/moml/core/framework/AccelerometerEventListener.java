/*
 * Turns raw accelerometer readings into values in units of g, stores them on the owning sensor,
 * and passes them on to script code. Each accepted reading updates the owner's raw and current
 * axis values and its last event time. If a function path is set, that function runs first. Then
 * the values are sent to the device as "accelerometer" and "onChange" events. A busy flag makes
 * the listener drop readings until a task posted to the main UI handler clears the flag.
 */
package org.fenmevex.moml.core.framework;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;

class AccelerometerEventListener implements SensorEventListener {

	final AccelerometerSensor owner;

	AccelerometerEventListener(AccelerometerSensor sensor) {
		owner = sensor;
	}

	/**
	 * Set when a reading is accepted and cleared only by ResetBusyTask on the main UI handler, so
	 * readings that arrive before that task runs are skipped.
	 */
	boolean busy;


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// can be safely ignored
	}


	@Override
	public void onSensorChanged(SensorEvent event) {
		if (busy) {
			return;
		}
		busy = true;
		// Dividing by -9.8 gives units of g with the sign reversed; a reading of 9.8 m/s² becomes
		// -1.0.
		owner.rawX = event.values[0] / -9.8f;
		owner.rawY = event.values[1] / -9.8f;
		owner.rawZ = event.values[2] / -9.8f;
		long curTime = System.currentTimeMillis();
		if (owner.lastTime != 0) {
			long diffTime = 0;
			
			try{
				diffTime = (curTime - owner.lastTime);
			}catch(Exception e){
				
			}
		}
		// Zero in lastTime means no earlier reading; start() resets it to zero so the next reading
		// counts as the first.
		owner.lastTime = curTime;
		owner.x = owner.rawX;
		owner.y = owner.rawY;
		owner.z = owner.rawZ;
		// The script function runs before the events go out, so it sees the new x, y and z but not
		// the event list.
		if (owner.functionPath != null) {
			owner.momlContext.getFuncManager().functionExecute(owner.callContext, owner.functionPath);
		}

		// The event payload alternates keys and values as strings: x, value, y, value, z, value,
		// speed, value.
		ArrayList vals = new ArrayList();
		vals.add("x");
		vals.add(Float.toString(owner.x));
		vals.add("y");
		vals.add(Float.toString(owner.y));
		vals.add("z");
		vals.add(Float.toString(owner.z));
		vals.add("speed");
		// Speed is sent as the owner holds it; nothing in this method assigns it.
		vals.add(Float.toString(owner.speed));
		owner.device.dispatchEvent("accelerometer", vals);
		owner.device.dispatchEvent("onChange", vals);

		// Posting with no delay still defers the reset until the main looper runs the task, and
		// that is what makes the busy flag throttle readings.
		owner.device.getMomlContext().mainUIHandler.postDelayed(new ResetBusyTask(this), 0);
	}

}
