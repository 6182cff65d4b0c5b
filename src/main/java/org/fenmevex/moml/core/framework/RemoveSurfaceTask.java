/*
 * Removes a GL surface from its layout when run. setTarget must be called before posting, and it
 * returns this so the task can be built and posted in one expression.
 */
package org.fenmevex.moml.core.framework;

import android.opengl.GLSurfaceView;
import android.widget.FrameLayout;

class RemoveSurfaceTask implements Runnable {
	public GLSurfaceView surface;
	private FrameLayout layout;
	final FirstFrameRenderer renderer;

	RemoveSurfaceTask(FirstFrameRenderer renderer)
	{
		this.renderer = renderer;
	}
	
	public Runnable setTarget(GLSurfaceView surface, FrameLayout layout)
	{
		this.surface = surface;
		this.layout = layout;
		
		return this;
	}
	
	@Override
	public void run() {
		layout.removeView(surface);
	}
}
