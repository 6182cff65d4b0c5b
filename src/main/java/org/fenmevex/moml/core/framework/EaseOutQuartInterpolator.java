/*
 * Ease-out quartic curve, 1 − (t − 1)⁴: t=0.5 already gives 0.9375, then it settles at 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseOutQuartInterpolator implements Interpolator {

	final InterpolatorFactory owner;

	EaseOutQuartInterpolator(InterpolatorFactory owner) {
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float time) {
		time -= 1.0f;
		return -(time * time * time * time - 1);
	}
}
