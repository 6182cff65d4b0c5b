/*
 * Bridges a GLSurfaceView to a native control: frame draws, surface size changes, touches and
 * named function calls are forwarded to MOMLUIGLControlNative, which the constructor creates and
 * binds to the UI control. onSurfaceCreated stores the GL10 handle that loadTexture later uses, so
 * textures can only be loaded after the surface exists. A ready flag, cleared on every surface
 * change and set true only by markReady, gates touch forwarding: touches are logged and dropped
 * until outside code reports that initialization finished.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.fenmevex.moml.framework.gl.MOMLUIGLControlNative;
import org.fenmevex.moml.framework.pub.core.FunctionHandler;
import org.fenmevex.moml.framework.pub.ui.MOMLUIGLControl;

public class GlControlRenderer implements GLSurfaceView.Renderer, FunctionHandler {
	private final String tag = "momlgl";
	private boolean ready = false;
	public MOMLUIGLControlNative nativeControl;
	MOMLUIGLControl uiControl;
	
	GL10 gl;
	
	public GlControlRenderer(MOMLUIGLControl control) {
		nativeControl = new MOMLUIGLControlNative();
		uiControl = control;
		nativeControl.create(uiControl);
	}
	
	/**
	 * Creates one texture with linear filtering and edge clamping, uploads the bitmap after
	 * BitmapUtils.toPowerOfTwoBitmap converts it, then passes the texture's description to the
	 * native control.
	 */
	public void loadTexture(int index, Bitmap texture, int width, int height) {
		IntBuffer textures = IntBuffer.allocate(1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glGenTextures(1, textures);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(0));
		
		// Name 0 means generation failed; return before setting parameters or telling the native
		// side.
		if(textures.get(0) == 0){
			GatedLog.logInfo(tag, "textureBuffer is zero " + index);
			return;
		}

		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		// index, type, texture id, width, height
		int[] textureTypeBuffer = new int[5];
		// When texture is null the buffer stays all zeros and is still passed to setTexture.
		synchronized(this) {
			if(texture != null){
				Bitmap t = BitmapUtils.toPowerOfTwoBitmap(texture, width, height);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, t, 0);
				textureTypeBuffer[0] = index;
				textureTypeBuffer[1] = 1;
				textureTypeBuffer[2] = textures.get(0);
				textureTypeBuffer[3] = width;
				textureTypeBuffer[4] = height;
				// GLUtils.texImage2D has copied the pixels into the texture, so the converted
				// bitmap can be recycled here.
				t.recycle();
			}
		}
		
		nativeControl.setTexture(textureTypeBuffer);
	}
	
	
	@Override
	public void onDrawFrame(GL10 gl) {
		nativeControl.render();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (nativeControl instanceof CubeRenderer) {
			((CubeRenderer)nativeControl).gl = gl;
		}

		GatedLog.logDebug(tag, "onSurfaceChanged "+width+", "+height);
		
        gl.glDisable(GL10.GL_DITHER);
        
        /*
         * Some one-time OpenGL initialization can be made here
         * probably based on features of this particular context
         */
         gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                 GL10.GL_FASTEST);

         gl.glClearColor(0,0,0,0);
         gl.glShadeModel(GL10.GL_SMOOTH);
         gl.glEnable(GL10.GL_DEPTH_TEST);

        // The surface size changed, so touches are blocked until markReady is called again after
        // the native init below.
        ready = false;
		
		nativeControl.init(width, height);
		uiControl.clearTextLoadingRequest();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		this.gl = gl;
		gl.glDisable(GL10.GL_DITHER);
        
        /*
         * Some one-time OpenGL initialization can be made here
         * probably based on features of this particular context
         */
         gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                 GL10.GL_FASTEST);

         gl.glClearColor(0,0,0,0);
         gl.glShadeModel(GL10.GL_SMOOTH);
         gl.glEnable(GL10.GL_DEPTH_TEST);
	}

	public void forwardTouch(String action, int x, int y) {
		if (ready) {
			this.nativeControl.onTouchEvent(action, x, y);
		}
		else {
			GatedLog.logInfo(tag, "Control init not finished");
		}
	}
	public boolean isReady() {
		return ready;
	}
	
	public void markReady() {
		ready = true;
	}
	
	
	@Override
	public boolean callObjectFunction(String name, FunctionHandler.Return retBuffer, Object[] args) {
		return this.nativeControl.callObjectFunction(name, retBuffer, args);
	}
}
