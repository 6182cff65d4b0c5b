/*
 * A GL renderer that clears every frame to opaque black. After the first frame it posts a task
 * that removes the surface from its layout 100 ms later.
 */
package org.fenmevex.moml.core.framework;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class FirstFrameRenderer implements GLSurfaceView.Renderer {

	private Handler handler;
	private FrameLayout layout;
	private GLSurfaceView surface;
	/**
	 * Read and written only in onDrawFrame on the GL thread, so the removal task is posted once.
	 */
	private boolean firstFrameDrawn;
	final MOMLViewManager owner;
	
	public FirstFrameRenderer(MOMLViewManager owner, Handler handler, FrameLayout layout, GLSurfaceView surface) 
	{
		this.owner = owner;
		this.handler = handler;
		this.layout = layout;
		this.surface = surface;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	
	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClearColor(0, 0, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		if(firstFrameDrawn)
			return;
		
		firstFrameDrawn = true;
		// The removal goes through the handler so that it runs on the handler's thread, away from
		// the GL thread, where the view hierarchy can be changed.
		handler.postDelayed(new RemoveSurfaceTask(this).setTarget(surface, layout), 100);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
	}
}
