/*
 * Main-thread step that asks the GL control to render again after a texture upload.
 */
package org.fenmevex.moml.core.framework;

class RenderRequester implements Runnable
{
	final ImageUploadTask task;
	RenderRequester(ImageUploadTask iut)
	{
		task = iut;
	}
	public void run()
	{
		task.loader.control.requestRender();
	}
}
