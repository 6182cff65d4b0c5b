/*
 * Receives orientation sensor events for a CompassSensor. It stores the readings on the owner,
 * runs the owner's script callback when both a context and a name are set, and always dispatches a
 * "compass" event with the azimuth.
 */
package org.fenmevex.moml.core.framework;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;

class CompassSensorListener implements SensorEventListener {
	final CompassSensor	owner;
	
	CompassSensorListener(CompassSensor owner) {
		this.owner = owner;
	}

	@Override
	public void onAccuracyChanged(Sensor src, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			// The owner's angle getters read indexes 0, 1 and 2 of this array as azimuth, pitch
			// and roll.
			owner.values = event.values;
			if (owner.callbackName != null && owner.callContext != null)
				owner.context.getFuncManager().functionExecute(owner.callContext, owner.callbackName);
			// Parameters alternate name and value. Example: ["azimuth", "123.5"]. The event is
			// sent even when no script callback is set.
			ArrayList		params = new ArrayList();
			params.add("azimuth");
			params.add(Float.toString(owner.values[0]));
			owner.dispatcher.dispatchEvent("compass", params);
		}
	}

}
