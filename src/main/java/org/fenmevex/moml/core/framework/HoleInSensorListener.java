/*
 * Moves the hole-in object item by tilt and checks it against holes and goals. Each event remaps
 * axes for the display rotation, shifts the item's percent position, clamps it inside the owner,
 * and re-lays out the item and every hole and goal. While running, the first hit unregisters this
 * listener, clears the running flag and runs that item's action. Holes are tested before goals, so
 * a hole hit skips the goal check.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Surface;
import android.view.WindowManager;

import org.fenmevex.moml.framework.pub.ui.MOMLUIAccelHoleIn;

public class HoleInSensorListener implements SensorEventListener {
	final MOMLUIAccelHoleIn hole;

	public HoleInSensorListener(MOMLUIAccelHoleIn hole) {
		super();
		this.hole = hole;
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSensorChanged(SensorEvent event) {
		float ax = event.values[0];
		float ay = event.values[1];
		float az = event.values[2];
		
		WindowManager winManager = (WindowManager)hole.getContext().getSystemService(Context.WINDOW_SERVICE);
		int rotation = winManager.getDefaultDisplay().getRotation();
		
		if (rotation == Surface.ROTATION_90) {
			ax = -event.values[1];
			ay = event.values[0];
		}
		else if (rotation == Surface.ROTATION_270) {
			ax = event.values[1];
			ay = -event.values[0];
		}

		
		// Example: ax 4.9 lowers x by 2.5 percent; ay 4.9 raises y by 2.5, moving the item down.
		MOMLUIAccelHoleIn.getObjectItem(hole).x -= ax / 9.8f * 5.0f;
		MOMLUIAccelHoleIn.getObjectItem(hole).y += ay / 9.8f * 5.0f;
		

		// Keep the item fully inside: x from 0 to 100 minus its width; max runs last, so an item
		// wider than 100 ends at 0.
		MOMLUIAccelHoleIn.getObjectItem(hole).x = Math.min(MOMLUIAccelHoleIn.getObjectItem(hole).x, 100 - MOMLUIAccelHoleIn.getObjectItem(hole).width);
		MOMLUIAccelHoleIn.getObjectItem(hole).x = Math.max(MOMLUIAccelHoleIn.getObjectItem(hole).x, 0);
		MOMLUIAccelHoleIn.getObjectItem(hole).y = Math.min(MOMLUIAccelHoleIn.getObjectItem(hole).y, 100 - MOMLUIAccelHoleIn.getObjectItem(hole).height);
		MOMLUIAccelHoleIn.getObjectItem(hole).y = Math.max(MOMLUIAccelHoleIn.getObjectItem(hole).y, 0);

				
		MOMLUIAccelHoleIn.getObjectItem(hole).layout();

		for (int i = 0; i < MOMLUIAccelHoleIn.getHoles(hole).size(); i++) {
			((HoleInItem)MOMLUIAccelHoleIn.getHoles(hole).get(i)).layout();
		}
		for (int i = 0; i < MOMLUIAccelHoleIn.getGoals(hole).size(); i++) {
			((HoleInItem)MOMLUIAccelHoleIn.getGoals(hole).get(i)).layout();
		}
		if (MOMLUIAccelHoleIn.isRunning(hole)) {
			for (int i = 0; i < MOMLUIAccelHoleIn.getHoles(hole).size(); i++) {
				HoleInItem h = (HoleInItem)MOMLUIAccelHoleIn.getHoles(hole).get(i);
				
				// A hole hits when the item overlaps the hole's rectangle shrunk by margin on each
				// side.
				if (MOMLUIAccelHoleIn.getObjectItem(hole).x + MOMLUIAccelHoleIn.getObjectItem(hole).width > h.x + h.margin &&
					MOMLUIAccelHoleIn.getObjectItem(hole).x < h.x + h.width - h.margin &&
					MOMLUIAccelHoleIn.getObjectItem(hole).y + MOMLUIAccelHoleIn.getObjectItem(hole).height > h.y + h.margin &&
					MOMLUIAccelHoleIn.getObjectItem(hole).y < h.y + h.height - h.margin) {
					MOMLUIAccelHoleIn.getSensorManager(hole).unregisterListener(this);
					MOMLUIAccelHoleIn.setRunning(hole, false);
					hole.runAction(h.action);
					break;
				}
			}
		}
		// Checked again because a hole hit above has already cleared the flag.
		if (MOMLUIAccelHoleIn.isRunning(hole)) {
			for (int i = 0; i < MOMLUIAccelHoleIn.getGoals(hole).size(); i++) {
				HoleInItem g = (HoleInItem)MOMLUIAccelHoleIn.getGoals(hole).get(i);

				// A goal hits only when the item lies wholly within the goal's rectangle grown by
				// margin on each side.
				if (MOMLUIAccelHoleIn.getObjectItem(hole).x >= g.x - g.margin &&
					MOMLUIAccelHoleIn.getObjectItem(hole).x + MOMLUIAccelHoleIn.getObjectItem(hole).width < g.x + g.width + g.margin &&
					MOMLUIAccelHoleIn.getObjectItem(hole).y >= g.y - g.margin &&
					MOMLUIAccelHoleIn.getObjectItem(hole).y + MOMLUIAccelHoleIn.getObjectItem(hole).height < g.y + g.height + g.margin) {
					MOMLUIAccelHoleIn.getSensorManager(hole).unregisterListener(this);
					MOMLUIAccelHoleIn.setRunning(hole, false);
					hole.runAction(g.action);
					break;
				}
			}
		}
	}
}
