/*
 * Delayed task that restarts the camera preview after a capture, unless the camera's capture state
 * changed in the meantime.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUICamera;

class DelayedPhotoCapture implements Runnable
{
	final CameraPictureSaver saver;
	private final int state;
	DelayedPhotoCapture(CameraPictureSaver pictureSaver, int captureState)
	{
	    saver = pictureSaver;
	    state = captureState;
	}
	
	public void run()
	{
	    // The state recorded when this task was created must still match; otherwise the task is
	    // stale and does nothing.
	    if (state == MOMLUICamera.getCaptureState(saver.camera))
		{
	        MOMLUICamera.clearPreviewBitmap(saver.camera);
			if (!saver.camera.isOpen())
			{
				return;
			}
			if (MOMLUICamera.getCameraView(saver.camera).getCamera() != null)
				MOMLUICamera.getCameraView(saver.camera).getCamera().startPreview();
		}
	}
}
