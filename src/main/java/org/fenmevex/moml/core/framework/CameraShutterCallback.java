/*
 * Shutter callback holding a MOMLUICamera reference whose onShutter does nothing when the shutter
 * fires.
 */
package org.fenmevex.moml.core.framework;

import android.hardware.Camera;

import org.fenmevex.moml.framework.pub.ui.MOMLUICamera;

public class CameraShutterCallback implements Camera.ShutterCallback {
	
	final MOMLUICamera camera;
	public CameraShutterCallback(MOMLUICamera camera) {
		super();
		this.camera = camera;
	}	

	@Override
	public void onShutter() {}

}
