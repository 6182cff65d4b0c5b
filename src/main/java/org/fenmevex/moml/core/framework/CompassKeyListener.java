/*
 * On a back key press while the compass is listening, this clears the listening flag and
 * unregisters the sensor listener from all sensors. It returns false so the key continues to other
 * handlers.
 */
package org.fenmevex.moml.core.framework;

import android.view.KeyEvent;
import android.view.View;

class CompassKeyListener implements View.OnKeyListener {
	final CompassSensor	owner;
	
	CompassKeyListener(CompassSensor owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK && owner.sensorManager != null 
				&& owner.sensorListener != null && owner.listening) {
			owner.listening = false;
			owner.sensorManager.unregisterListener(owner.sensorListener);
		}
		return false;
	}

}
