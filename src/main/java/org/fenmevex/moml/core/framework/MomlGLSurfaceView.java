/*
 * Hosts a GL control's renderer in a translucent GLSurfaceView. Touches go to the renderer as
 * touchBegan, touchMoved or touchEnded with integer coordinates, each followed by a render
 * request. Resume attaches the surface through the control's context, but only when the control is
 * visible.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.fenmevex.moml.framework.util.MOMLMisc;

public class MomlGLSurfaceView extends GLSurfaceView {
	
	GlControlRenderer renderer;

	public MomlGLSurfaceView(Context context, GlControlRenderer renderer) {
		super(context);
		this.renderer = renderer;
		
		// Must precede setRenderer, as GLSurfaceView requires. Asks for 8-bit RGBA, 16-bit depth
		// and no stencil, so alpha can show through the translucent holder.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setBackgroundColor(Color.TRANSPARENT);
	    
		setRenderer(renderer);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		this.setBackgroundColor(Color.BLACK);
	}
	
	@Override
	public void onResume() {
		GatedLog.logDebug("Surface", "onResume");
		// Returning before super.onResume keeps rendering paused while the control is hidden.
		if (!MOMLMisc.isVisibleInHierarchy(renderer.uiControl)) {
			return;
		}
		// The surface manager's flag makes the attach happen only while it reads false.
		if (!renderer.uiControl.getMomlContext().surfaceManager.getSurfaceViewState())
			renderer.uiControl.attachSurfaceView();
		renderer.uiControl.getMomlContext().surfaceManager.setSurfaceViewState(true);
		super.onResume();
		// Undoes the black background that onPause set.
		this.setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// getAction is compared whole, so cancel and secondary-pointer actions take the default
		// branch and are consumed without a render.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			renderer.forwardTouch("touchBegan", (int)x, (int)y);
			break;
		case MotionEvent.ACTION_MOVE:
			renderer.forwardTouch("touchMoved", (int)x, (int)y);
			break;
		case MotionEvent.ACTION_UP:
			renderer.forwardTouch("touchEnded", (int)x, (int)y);
			break;
		default:
			return true;
		}
		
		this.requestRender();
		return true;
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		this.requestRender();
		return true;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		this.requestRender();
		GatedLog.logDebug("GL", "surfaceCreated");
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		GatedLog.logDebug("GL", "surfaceDestroyed");
	}

}
