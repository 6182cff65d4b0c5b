/*
 * Ease-in quartic curve, t⁴: t=0.5 gives 0.0625, so it stays flat early and reaches 1 at t=1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInQuartInterpolator implements Interpolator {

	final InterpolatorFactory owner;

	EaseInQuartInterpolator(InterpolatorFactory owner) {
		this.owner = owner;
	}
	
	@Override
	public float getInterpolation(float time) {
		return time * time * time * time;
	}
}
