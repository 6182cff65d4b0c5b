/*
 * Reports screen size and density values for the activity behind the given context. Every getter
 * rebuilds a DisplayMetrics from the window manager's default display before reading one field, so
 * values follow display changes instead of being cached.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class DisplayInfo {

	private DisplayMetrics metrics = null;
	private Context context = null;
	private MOMLContext momlContext = null;
	
	public DisplayInfo(Context context, MOMLContext momlContext) {
		this.context = context;
		this.momlContext = momlContext;
	}
	
	private void refreshMetrics() {
		metrics = null;
		
		// The context must be an Activity; any other Context fails this cast with
		// ClassCastException.
		Activity activity = (Activity)context;
		metrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
	}
	
	public int getScreenHeight() {
		refreshMetrics();
		return metrics.heightPixels;
	} 
	
	public int getScreenWidth() {
		refreshMetrics();
		return metrics.widthPixels;
	}
	
	public float getDensity() {
		refreshMetrics();
		return metrics.density;
	}
	
	public float getScaledDensity() {
		refreshMetrics();
		return metrics.scaledDensity;
	}
	
	public int getDensityDpi() {
		refreshMetrics();
		return metrics.densityDpi;
	}
	
	public float getXDpi() {
		refreshMetrics();
		return metrics.xdpi;
	}
	
	public float getYDpi() {
		refreshMetrics();
		return metrics.ydpi;
	}
	
}
