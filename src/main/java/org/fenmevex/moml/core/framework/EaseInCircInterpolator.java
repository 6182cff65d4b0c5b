/*
 * Ease-in circular curve, 1 − √(1 − t²): t=0.5 gives about 0.134 and t=1 gives 1. Inputs beyond ±1
 * give NaN.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInCircInterpolator implements Interpolator {

	final InterpolatorFactory owner;

	EaseInCircInterpolator(InterpolatorFactory owner) {
		this.owner = owner;
	}
	
	@Override
	public float getInterpolation(float time) {
		return 1.0f - (float) Math.sqrt(1.0f - time * time);
	}
}
