/*
 * Picture callback that stores its MOMLUICamera but does nothing with the picture bytes or camera
 * it is handed.
 */
package org.fenmevex.moml.core.framework;

import android.hardware.Camera;

import org.fenmevex.moml.framework.pub.ui.MOMLUICamera;

public class CameraPictureCallback implements Camera.PictureCallback {
	
	final MOMLUICamera camera;
	public CameraPictureCallback(MOMLUICamera camera) {
		super();
		this.camera = camera;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera cam) {}

}
