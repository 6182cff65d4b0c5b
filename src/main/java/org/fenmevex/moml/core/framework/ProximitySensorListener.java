/*
 * Stores the first value of each proximity event on its ProximitySensor and, when a function name
 * is set, posts the script callback; accuracy changes are ignored.
 */
package org.fenmevex.moml.core.framework;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

class ProximitySensorListener implements SensorEventListener {
	
	final ProximitySensor owner;
	
	ProximitySensorListener(final ProximitySensor owner_) {
		owner = owner_;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		owner.proximityValue = event.values[0];
		if(owner.functionName != null) {
			// The Handler binds to the looper of the thread delivering the event; zero delay
			// defers the callback until after this event returns.
			Handler mainHandler = new Handler();
			mainHandler.postDelayed(new ProximityCallbackRunnable(this), 0);
		}
	}

}
