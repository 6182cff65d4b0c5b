/*
 * Ease-in quintic curve, t⁵: t=0.5 gives 0.03125, flatter at the start than the quartic.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInQuintInterpolator implements Interpolator {

	final InterpolatorFactory owner;

	EaseInQuintInterpolator(InterpolatorFactory owner) {
		this.owner = owner;
	}
	
	@Override
	public float getInterpolation(float time) {
		return time * time * time * time * time;
	}
}
