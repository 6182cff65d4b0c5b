/*
 * Background thread that loads a named image, scales it to fit width and height, and queues an
 * ImageUploadTask on the GL surface thread to store it as the texture at index.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;

import org.fenmevex.moml.framework.pub.ui.MOMLUIGLControl;

public class ImageLoadThread extends Thread
{
	final MOMLUIGLControl control;
	public String imageName;
	int index;
	int width;
	int height;
	
	public ImageLoadThread(MOMLUIGLControl control, int index, String name, int width, int height)
	{
		super();
		
		this.control = control;
		this.index = index;
		imageName = name;
		this.width = width;
		this.height = height;
	}
	
	public void run()
	{
		try
		{
			Bitmap scaled = null;
			
			synchronized(this)
			{
			Bitmap bmp = control.getImageResource(imageName);
			if (bmp != null)
			scaled = MOMLUIGLControl.createFitScaledBitmap(bmp, width, height);
			// If the image is missing or the scale fails, the request ends here: the active count
			// drops by one and the next request is dispatched, so the queue keeps moving.
			if (scaled == null)
			{
				MOMLUIGLControl.setActiveRequests(control, MOMLUIGLControl.getActiveRequests(control) - 1);
				MOMLUIGLControl.dispatchNextRequest(control);
				return;
			}
			}
			
			MOMLUIGLControl.getGlSurfaceView(control).queueEvent(new ImageUploadTask(this).prepare(index, scaled, scaled.getWidth(), scaled.getHeight()));
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
