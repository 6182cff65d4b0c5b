/*
 * Exponential ease-in-out: after doubling, t below 1 gives half of 2^(10(t-1)) and the rest
 * mirrors it, so 0.5 maps to 0.5 and 1 maps to about 0.9995.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInOutExpo implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseInOutExpo(InterpolatorFactory owner)
	{
		this.owner = owner;
	}
	
	@Override
	public float getInterpolation(float t)
	{
		t *= 2.0f;
		if (t < 1)
			return 0.5f *  (float)Math.pow(2, 10 * (t - 1));
		return 0.5f *  (-(float)Math.pow(2, -10 * (t - 1)) + 2);
		
}

}
