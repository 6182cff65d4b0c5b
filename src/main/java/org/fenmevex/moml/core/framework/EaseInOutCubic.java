/*
 * Cubic ease-in-out: after doubling, t below 1 gives 0.5t³ and the rest mirrors it, so 0.75 maps
 * to 0.9375.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInOutCubic implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseInOutCubic(InterpolatorFactory owner)
	{
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t)
	{
		t *= 2.0;
		if (t < 1)
			return 0.5f*t*t*t;
		t -= 2;
		return  0.5f*(t*t*t + 2);
	}
}
