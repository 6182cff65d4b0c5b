/*
 * Animation listener for InterpolationEffect that clears the manager's animationFlag when the
 * interpolation animation ends, leaving the manager idle because finish already cleared beginFlag.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Animation;

class EffectAnimationListener implements Animation.AnimationListener {
	final InterpolationEffect effect;

	EffectAnimationListener(InterpolationEffect effect) {
		this.effect = effect;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		effect.manager.animationFlag = false;
	}
}
