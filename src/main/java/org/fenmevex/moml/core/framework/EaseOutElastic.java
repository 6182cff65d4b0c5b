/*
 * A sine with period 0.3, damped by 2^(-10t), oscillates around 1. The early return pins both
 * endpoints exactly, since the formula alone gives about 1.0005 at t=1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseOutElastic implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseOutElastic(InterpolatorFactory owner)
	{
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t)
	{
		if (t == 0 || t == 1)
			return t;

		return (float)(Math.pow(2, -10 * t) * Math.sin((t - 0.3f / 4) * (2 * Math.PI) / 0.3f) + 1);

	}

}
