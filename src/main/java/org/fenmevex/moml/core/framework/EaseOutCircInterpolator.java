/*
 * Ease-out circular curve, √(1 − (t − 1)²): t=0 gives 0, t=0.5 about 0.866 and t=1 gives 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseOutCircInterpolator implements Interpolator {
	
	final InterpolatorFactory owner;

	EaseOutCircInterpolator(InterpolatorFactory owner) {
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float time) {
		time -= 1.0f;
		return (float) Math.sqrt(1.0f - time * time);
	}
}
