/*
 * Stores the first value of each light event on its LightSensor and posts the script callback when
 * a function name is set; accuracy changes are ignored.
 */
package org.fenmevex.moml.core.framework;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

class LightSensorListener implements SensorEventListener {
	
	final LightSensor owner;
	
	LightSensorListener(final LightSensor owner_) {
		owner = owner_;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		owner.lightValue = event.values[0];
		if(owner.functionName != null) {
			// new Handler() binds to the looper of the thread delivering the event, and a zero
			// delay queues the callback after this event instead of running it inline.
			Handler mainHandler = new Handler();
			mainHandler.postDelayed(new LightCallbackRunnable(this), 0);
		}
	}

}
