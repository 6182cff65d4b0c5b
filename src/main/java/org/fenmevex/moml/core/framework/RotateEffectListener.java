/*
 * Listens on the rotation animation; when it ends, posts RotateEndTask so the relayout and
 * interpolation run after this callback returns.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.view.animation.Animation;

class RotateEffectListener implements Animation.AnimationListener {
	final RotateEffect effect;

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		new Handler().postDelayed(new RotateEndTask(this), 0);
	}

	RotateEffectListener(RotateEffect effect) {
		this.effect = effect;
	}
}
