/*
 * Ease-in-out quartic curve on doubled time: t=0.25 gives 0.03125, t=0.5 gives 0.5, t=0.75 gives
 * 0.96875 and t=1 gives 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInOutQuartInterpolator implements Interpolator {

	final InterpolatorFactory owner;

	EaseInOutQuartInterpolator(InterpolatorFactory owner) {
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float time) {
		time *= 2.0f;
		float result;
		if (time < 1.0f) {
			result = 0.5f * time * time * time * time;
		}
		else {
			time -= 2.0f;
			result = -0.5f * (time * time * time * time - 2);
		}
		return result;
	}
}
