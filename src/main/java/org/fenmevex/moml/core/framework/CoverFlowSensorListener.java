/*
 * Drives a cover-flow offset from accelerometer tilt. Each event remaps the axes for the display
 * rotation, low-pass filters the sideways reading, turns it into a capped velocity and advances
 * the flow's offset by velocity times elapsed time. Small tilts settle the offset onto a whole
 * item once it is within 0.03 of one in the tilt's direction. Events are ignored while the flow
 * reports it is not running.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Surface;
import android.view.WindowManager;

import org.fenmevex.moml.framework.pub.ui.MOMLUIAccelCoverFlow;

public class CoverFlowSensorListener implements SensorEventListener {
	final MOMLUIAccelCoverFlow flow;
    float smoothedAccel;
    /**
     * Weight of each new sample in the filter; 0.1 moves the smoothed value a tenth of the way
     * toward the new reading.
     */
    float smoothing;
    /**
     * Time of the last applied move in ms, or 0 when motion has stopped; a zero makes the next
     * moving event only start the clock.
     */
    long lastMoveTime;
	
	public CoverFlowSensorListener(MOMLUIAccelCoverFlow flow) {
		super();
		this.flow = flow;
		this.lastMoveTime = 0;
		this.smoothing = 0.1f;
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}


	@SuppressWarnings("deprecation")
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (flow.checkRunning() == false)
			return;

		float ax = event.values[0];
		float ay = event.values[1];
		float az = event.values[2];
		
		WindowManager winManager = (WindowManager)flow.getContext().getSystemService(Context.WINDOW_SERVICE);
		int rotation = winManager.getDefaultDisplay().getRotation();
		
		if (rotation == Surface.ROTATION_90) {
			ax = -event.values[1];
			ay = event.values[0];
		}
		else if (rotation == Surface.ROTATION_270) {
			ax = event.values[1];
			ay = event.values[0];
		}

		long curTime = System.currentTimeMillis();
		float curOffset = flow.getOffset();

		// Example: smoothed 2.0 and reading 4.0 give 2.0 * 0.9 + 4.0 * 0.1 = 2.2.
		smoothedAccel = smoothedAccel * (1 - smoothing) + ax * smoothing;
		// Local copy; the minimum speed boost below does not change the smoothed value
		float accel = smoothedAccel;


		if (accel == 0) {
			return;
		}

		// Snap to the nearest item when the tilt is small
		if (Math.abs(accel) < 1) {
			float fraction = curOffset - (int)curOffset;

			if (fraction == 0) {
				lastMoveTime = 0;
				return;
			}
			else {
				if (accel < 0 && fraction < 0.03f) {
					flow.setOffset((int)curOffset);
					lastMoveTime = 0;
					return;
				}
				else if (accel > 0 && fraction > 0.97f) {
					flow.setOffset((int)(curOffset + 1));
					lastMoveTime = 0;
					return;
				}

				if (Math.abs(accel) < 0.3f) {
					// Raise weak tilts to magnitude 0.3, keeping the sign, so the offset keeps
					// drifting toward a whole item instead of stalling.
					accel = accel / Math.abs(accel) * 0.3f;
				}
				
			}
		}
		
        if (lastMoveTime == 0) {
        	lastMoveTime = curTime;
        }
        
		// Full gravity, 9.8, maps to 15 offset units per second; accel 4.9 gives 7.5.
		float vel = accel / 9.8f * 15.0f;

		// Limit the velocity
		if (vel < -15.0f) {
			vel = -15.0f;
		}
		else if (vel > 15.0f) {
			vel = 15.0f;
		}

		long deltaTime = curTime - lastMoveTime;

		// Only update the offset when more than 10 ms have passed
		if (deltaTime > 10) {
			lastMoveTime = curTime;
			// Example: vel 7.5 and 40 ms elapsed advance the offset by 0.3.
			flow.setOffset(curOffset + deltaTime / 1000.0f * vel);
		}
	}
}
