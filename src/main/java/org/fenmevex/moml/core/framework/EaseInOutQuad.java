/*
 * Quadratic ease-in-out: after doubling, t below 1 gives 0.5t², otherwise -0.5((t-1)(t-3)-1), so
 * 0.75 maps to 0.875.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInOutQuad implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseInOutQuad(InterpolatorFactory owner)
	{
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t)
	{
		t *= 2.0f;
		if (t < 1)
			return 0.5f * t * t;
		return  -0.5f * ((t-1) * (t-3) - 1);
	}

}
