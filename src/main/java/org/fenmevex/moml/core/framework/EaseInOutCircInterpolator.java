/*
 * Ease-in-out circular curve on doubled time, one quarter circle per half. t=0.25 gives about
 * 0.067, t=0.5 gives 0.5 and t=0.75 about 0.933.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInOutCircInterpolator implements Interpolator {

	final InterpolatorFactory owner;

	EaseInOutCircInterpolator(InterpolatorFactory owner) {
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float time) {
		time *= 2.0f;
		float result;
		if (time < 1.0f) {
			result = -0.5f * ((float) Math.sqrt(1.0f - time * time) - 1.0f);
		}
		else {
			time -= 2.0f;
			result = 0.5f * ((float) Math.sqrt(1.0f - time * time) + 1.0f);
		}
		return result;
	}
	
}
