/*
 * Runnable that reopens the saver's camera and then takes another picture with it.
 */
package org.fenmevex.moml.core.framework;

class CameraRetryTask implements Runnable
{
	final CameraPictureSaver saver;
	CameraRetryTask(CameraPictureSaver pictureSaver)
	{
	    saver = pictureSaver;
	}
	
	public void run()
	{
	    saver.camera.open();
	    saver.camera.takePicture();
	}
}
