/*
 * Quintic ease-in-out: after doubling, t below 1 gives 0.5t⁵; otherwise t is shifted by -2 and
 * 0.5(t⁵+2) mirrors it, so 0.75 maps to about 0.984.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInOutQuint implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseInOutQuint(InterpolatorFactory owner)
	{
		this.owner = owner;
	}
	
	@Override
	public float getInterpolation(float t)
	{
		t *= 2.0f;
		if (t < 1)
			return 0.5f*t*t*t*t*t;
		t-= 2;
	    return ((t)*(t)*(t)*(t)*(t) + 2)*0.5f;
	}

}
