/*
 * Plain record for one frame of a frame animation: its drawable, index, readiness, key, display
 * duration and image path.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameAnimation;

public class FrameEntry
{
	public Drawable drawable;
	public int index;
	public boolean ready;
	public String key;
	public long duration;
	public String imagePath;
	
	final MOMLUIFrameAnimation animation;
	
	public FrameEntry(MOMLUIFrameAnimation animation)
	{
		this.animation = animation;
	}
}
