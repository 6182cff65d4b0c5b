/*
 * Plays a transition over a view by inserting a full-size overlay container into the parent and
 * drawing there, either with OpenGL through a transparent GLSurfaceView driven by EffectRenderer,
 * or with a view animation on an ImageView snapshot. An EffectSession ties each run together: play
 * calls its onStart before the animation begins, and its onEnd, reached from the renderer or the
 * animation listener, removes the container and notifies the caller. useOpenGl is read both here
 * and when the session ends. A separate list records registered views.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLView;

public class ViewEffectEngine {
	public static String TAG = "ViewEffectEngine";

	/**
	 * Duplicates are allowed; unregister removes one occurrence and isRegistered matches by
	 * equals.
	 */
	private static ArrayList views = new ArrayList();

	public static boolean useOpenGl;

	/**
	 * RGBA at 8 bits each with a 16-bit depth buffer, a translucent format and on-top ordering, so
	 * transparent pixels show what lies beneath; it is added with the container's own MATCH_PARENT
	 * params.
	 */
	private static GLSurfaceView createGlSurface(FrameLayout parent) {
		GLSurfaceView glSurface = new GLSurfaceView(parent.getContext());
		glSurface.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		glSurface.setZOrderOnTop(true);
		glSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
		parent.addView(glSurface, parent.getLayoutParams());
		return glSurface;
	}
	
	/**
	 * Places the captured image at the source view's left and top margins with its layout width
	 * and height; the cast requires the source view's params to be FrameLayout.LayoutParams.
	 */
	private static View createSnapshotView(Context context, FrameLayout parent, View sourceView) {
		int width = sourceView.getLayoutParams().width;
		int height = sourceView.getLayoutParams().height;
		Bitmap bitmap = TransitionManager.captureView(sourceView, width, height);
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(bitmap);
		FrameLayout.LayoutParams svLP = (android.widget.FrameLayout.LayoutParams) sourceView
				.getLayoutParams();
		FrameLayout.LayoutParams viewLP = new FrameLayout.LayoutParams(
				sourceView.getLayoutParams().width,
				sourceView.getLayoutParams().height, Gravity.LEFT
						| Gravity.TOP);
		viewLP.leftMargin = svLP.leftMargin;
		viewLP.topMargin = svLP.topMargin;
		
		GatedLog.logDebug(TAG, "x : " + viewLP.leftMargin + ", y : "
				+ viewLP.topMargin + ", w : " + viewLP.width + ", h : "
				+ viewLP.height);
		parent.addView(imageView, viewLP);
		return imageView;
	}

	/**
	 * Inserting at the source view's index puts the container just beneath it in drawing order;
	 * when the view is not a child, the container is appended on top.
	 */
	private static FrameLayout createContainer(FrameLayout parent,
			View sourceView) {
		if (parent == null) {
			return null;
		}

		FrameLayout container = new FrameLayout(parent.getContext());
		container.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		int index = parent.indexOfChild(sourceView);
		if (index != -1) {
			parent.addView(container, index);
		} else {
			parent.addView(container);
		}
		container.setBackgroundColor(0x00000000);

		return container;
	}

	/**
	 * A null model, parent or source view makes this a no-op with no callback. duration is in
	 * milliseconds; the GL renderer takes seconds, so 500 becomes 0.5.
	 */
	public static void play(Context context, MOMLView momlView,
			FrameLayout parent, View sourceView, boolean showView,
			String effect, int duration, int direction, EffectCallback callback) {
		if (momlView == null || parent == null || sourceView == null) {
			return;
		}

		FrameLayout container = createContainer(parent, sourceView);
		EffectSession session = new EffectSession();
		session.setup(parent, container, callback);

		if (useOpenGl) {
			GLSurfaceView gsv = createGlSurface(container);
			session.onStart();
			EffectRenderer renderer = new EffectRenderer(gsv, sourceView,
					showView, effect, direction, session);
			// start precedes setRenderer so the render thread sees state NONE on its first frame.
			renderer.start((float) duration / 1000);
			gsv.setRenderer(renderer);
		} else {
			View appView = createSnapshotView(context, container, sourceView);
			ViewEffect viewEffect = ViewEffectParser.createEffect(effect);
			session.onStart();
			viewEffect.apply(appView, showView, duration, direction, session);
		}
	}

	public static void register(View view) {
		views.add(view);
	}

	public static void unregister(View view) {
		views.remove(view);
	}

	/**
	 * Children are removed before the container is detached from the parent.
	 */
	static void removeContainer(FrameLayout parent, FrameLayout container) {
		if (parent == null) {
			return;
		}
		container.removeAllViews();
		parent.removeView(container);
	}

	public static boolean isRegistered(View view) {
		return views.indexOf(view) >= 0;
	}
}
