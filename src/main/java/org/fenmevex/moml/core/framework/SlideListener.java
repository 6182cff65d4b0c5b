/*
 * Forwards only the animation end to the effect callback and skips a null callback; start and
 * repeat do nothing.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Animation;

class SlideListener implements Animation.AnimationListener {
	final SlideEffect owner;
	private final EffectCallback listener;

	SlideListener(SlideEffect owner, EffectCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		if (listener != null) {
			listener.onEnd();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
