/*
 * Draws a captured bitmap of a view as an OpenGL texture and animates it frame by frame over a
 * fixed duration. The constructor captures the source view, start must run before rendering so the
 * state is NONE, and onSurfaceCreated builds the texture and the drawing object once. Each
 * onDrawFrame derives progress from the wall clock and passes it to calc and render. When progress
 * reaches 1 it posts the end chain (RenderEndRunnable, then RenderFinishRunnable) on the source
 * view's handler, which recycles the bitmap and calls the listener's onEnd.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.View;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.fenmevex.moml.framework.gl.ViewEffectNative;

public class EffectRenderer implements GLSurfaceView.Renderer {
	public static String TAG = "ViewEffectRenderer";
	// The native renderer library is absent (see GlNativeStandIn), so SlideTransitionEffect draws.
	private static boolean useNative = false;
	private IntBuffer textureIds = null;
	private long startTime;
	private long durationMs;
	private float progress = 0;
	EffectCallback listener;
	private RenderState state;
	private Bitmap snapshot = null;
	private View parentView = null;
	View sourceView;
	private boolean showView = false;
	private ViewEffectNative renderer = null;
	private String effect;
	private int direction;

	public EffectRenderer(View parentView,
			View sourceView, boolean showView, String effect, int direction,
			EffectCallback listener) {
		this.parentView = parentView;
		this.sourceView = sourceView;
		snapshot = TransitionManager.captureView(
				sourceView, sourceView.getWidth(), sourceView.getHeight());
		this.showView = showView;
		this.effect = effect;
		this.direction = direction;
		this.listener = listener;
	}

	/**
	 * Called from RenderFinishRunnable once the animation ends; a second call would fail on the
	 * null snapshot.
	 */
	final void recycleSnapshot() {
		snapshot.recycle();
		snapshot = null;
	}

	private float defaultDuration() {
		return 1.0f;
	}

	/**
	 * Elapsed wall time divided by durationMs, clamped to 0..1; e.g. 250 ms into a 1000 ms run
	 * gives 0.25, and 1300 ms gives 1.
	 */
	private void updateProgress() {
		progress = (float) (System.currentTimeMillis() - startTime) * 1.0f
				/ durationMs;
		progress = Math.max(progress, 0);
		progress = Math.min(progress, 1);
	}

	/**
	 * Converts seconds to whole milliseconds, with 0 meaning the one-second default: 0.5 gives 500
	 * and 0 gives 1000. Resetting state to NONE makes the next frame restart the clock.
	 */
	public void start(float durationSec) {
		state = RenderState.NONE;
		durationMs = (int) (1000 * (durationSec == 0 ? defaultDuration()
				: durationSec));
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// The first frame fixes the start time, so the clock begins at the first draw rather than
		// at start.
		if (state == RenderState.NONE) {
			state = RenderState.RUNNING;
			startTime = System.currentTimeMillis();
			progress = 0;
		} else {
			updateProgress();
		}

		// renderer is assigned in onSurfaceCreated, which GLSurfaceView runs before the first
		// onDrawFrame.
		renderer.calc(progress);
		renderer.render();

		// The DONE check posts the end notification only once, although frames keep drawing at
		// progress 1.
		if (progress >= 1 && state != RenderState.DONE) {
			state = RenderState.DONE;
			sourceView.getHandler().post(new RenderEndRunnable(this));
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		IntBuffer generatedIds;

		// The texture and drawing object are built only on the first surface creation; later calls
		// reuse the stored texture id.
		if (textureIds == null) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			generatedIds = IntBuffer.allocate(1);
			gl.glGenTextures(1, generatedIds);
			textureIds = generatedIds;
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds.get(0));
			gl.glTexParameterx(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_CLAMP_TO_EDGE);
			// The bitmap returned by BitmapUtils.toPowerOfTwoBitmap is uploaded as mip level 0 of
			// the bound texture and then recycled.
			if (snapshot != null) {
				Bitmap bitmap = BitmapUtils.toPowerOfTwoBitmap(snapshot, sourceView.getWidth(), sourceView.getHeight());
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
				bitmap.recycle();
			}
			if (useNative) {
				renderer = new ViewEffectNative();
				renderer.init(showView, effect, direction, parentView
						.getWidth(), parentView.getHeight(), sourceView
						.getLeft(), sourceView.getTop(), sourceView.getWidth(),
						sourceView.getHeight(), textureIds.get(0));
			} else {
				renderer = new SlideTransitionEffect();
				((SlideTransitionEffect) renderer).setup(gl, showView, effect,
						direction, parentView.getWidth(), parentView
								.getHeight(), sourceView.getLeft(),
						sourceView.getTop(), sourceView.getWidth(), sourceView
								.getHeight(), textureIds.get(0));
			}
		}
	}
}
