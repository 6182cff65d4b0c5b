/*
 * GL-thread step of an image load. It uploads the bitmap as a texture, decrements the active
 * request count, posts a render request to the main UI thread and dispatches the next request.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;

import org.fenmevex.moml.framework.pub.ui.MOMLUIGLControl;

class ImageUploadTask implements Runnable
{
	Bitmap bitmap;
	int index;
	int width;
	int height;
	
	final ImageLoadThread loader;
	
	ImageUploadTask(ImageLoadThread loader)
	{
		this.loader = loader;
	}
	
	/**
	 * Stores the arguments and returns this task so it can be queued in one expression.
	 */
	public Runnable prepare(int index, Bitmap bitmap, int width, int height)
	{
		this.index = index;
		this.bitmap = bitmap;
		this.height = height;
		this.width = width;
		
		return this;
	}

	public void run()
	{
		MOMLUIGLControl.getRenderer(loader.control).loadTexture(index, bitmap, width, height);
		MOMLUIGLControl.setActiveRequests(loader.control, MOMLUIGLControl.getActiveRequests(loader.control) - 1);
		loader.control.getMomlContext().mainUIHandler.post(new RenderRequester(this));
        MOMLUIGLControl.dispatchNextRequest(loader.control);
	}
}
