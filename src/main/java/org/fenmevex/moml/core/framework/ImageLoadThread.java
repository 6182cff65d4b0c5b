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
	
	public ImageLoadThread(MOMLUIGLControl c, int ndx, String name, int w, int h)
	{
		super();
		
		control = c;
		index = ndx;
		imageName = name;
		width = w;
		height = h;
	}
	
	public void run()
	{
		try
		{
			Bitmap bad = null;
			
			synchronized(this)
			{
			Bitmap bmp = control.getImageResource(imageName);
			if (bmp != null)
			bad = MOMLUIGLControl.createFitScaledBitmap(bmp, width, height);
			// If there is no bitmap or scaling fails, this request's slot is released and the next
			// request is started.
			if (bad == null)
			{
				MOMLUIGLControl.setActiveRequests(control, MOMLUIGLControl.getActiveRequests(control) - 1);
				MOMLUIGLControl.dispatchNextRequest(control);
				return;
			}
			}
			
			// The upload runs on the GL thread through queueEvent, and the slot is released there.
			MOMLUIGLControl.getGlSurfaceView(control).queueEvent(new ImageUploadTask(this).prepare(index, bad, bad.getWidth(), bad.getHeight()));
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
