/*
 * Picture callback holding a MOMLUICamera reference; onPictureTaken ignores both the image bytes
 * and the camera it receives.
 */
package org.fenmevex.moml.core.framework;

import android.hardware.Camera;

import org.fenmevex.moml.framework.pub.ui.MOMLUICamera;

public class CameraEmptyPictureCallback implements Camera.PictureCallback {
	
	final MOMLUICamera camera;
	public CameraEmptyPictureCallback(MOMLUICamera camera) {
		super();
		this.camera = camera;
	}
	
	@Override
	public void onPictureTaken(byte[] data, Camera cam) {}

}
