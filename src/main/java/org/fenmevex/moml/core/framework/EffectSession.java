/*
 * Wraps the caller's callback for one effect run and holds the parent and the container to remove
 * afterwards. onStart forwards to the caller, 200 ms late when OpenGL is used; onEnd posts a
 * SessionEndRunnable that removes the container and then notifies the caller.
 */
package org.fenmevex.moml.core.framework;

import android.widget.FrameLayout;

class EffectSession implements EffectCallback {
	FrameLayout parent;
	FrameLayout container;
	EffectCallback listener;

	public EffectCallback setup(FrameLayout parent, FrameLayout container,
			EffectCallback listener) {
		this.parent = parent;
		this.container = container;
		this.listener = listener;
		return this;
	}

	@Override
	public void onEnd() {
		parent.getHandler().postDelayed(new SessionEndRunnable(this), 0);
	}

	@Override
	public void onStart() {
		if (listener != null) {
			if (ViewEffectEngine.useOpenGl) {
				parent.getHandler().postDelayed(new DelayedCallbackRunnable(this), 200);
			}
			else {
				listener.onStart();
			}
		}
	}
}
