/*
 * Ease-out quintic curve, (t − 1)⁵ + 1: t=0.5 gives 0.96875, and t=1 lands on 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseOutQuintInterpolator implements Interpolator {

	final InterpolatorFactory owner;

	EaseOutQuintInterpolator(InterpolatorFactory owner) {
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float time) {
		time -= 1.0f;
		return time * time * time * time * time + 1;
	}
}
