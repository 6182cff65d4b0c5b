/*
 * Second step after CameraPreviewHider: it removes the camera view from the camera control, nulls
 * the stored reference and clears the closing flag.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUICamera;

class CameraViewRemover implements Runnable
{
	final CameraPreviewHider hider;
	CameraViewRemover(CameraPreviewHider previewHider)
	{
	    hider = previewHider;
	}
	public void run()
	{
        hider.camera.removeView(MOMLUICamera.getCameraView(hider.camera));
        MOMLUICamera.setCameraView(hider.camera, null);
        hider.camera.closing = false;
	}
}
