/*
 * Ease-out sine curve, sin(t·π/2): t=0.5 gives about 0.707 and t=1 gives 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseOutSineInterpolator implements Interpolator {
	
	final InterpolatorFactory owner;

	EaseOutSineInterpolator(InterpolatorFactory owner) {
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float time) {
		return (float) Math.sin(time * (Math.PI / 2.0));
	}
}
