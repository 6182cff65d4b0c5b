/*
 * Rounds the corners of a loaded frame image and hands it, with its key and path, to the
 * animation.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameAnimation;

public class FrameImageTask implements Runnable
{
	final MOMLUIFrameAnimation animation;
	String key;
	Drawable image;
	String path;
	
	public FrameImageTask(MOMLUIFrameAnimation animation)
	{
		this.animation = animation;
	}
	
	/**
	 * Fills the fields and returns this task, so prepare must be called before run.
	 */
	public Runnable prepare(String key, Drawable image, String path)
	{
		this.key = key;
		this.image = image;
		this.path = path;
		
		return this;
	}

	public void run()
	{
		image = animation.roundCornerImage(image);
	
		MOMLUIFrameAnimation.applyFrameImage(animation, key, image, path);
	}
}
