/*
 * Exponential ease-in 2^(10(t-1)): 1 maps to 1, but 0 maps to 2^-10, about 0.001, not exactly 0.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInExpo implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseInExpo(InterpolatorFactory owner)
	{
		this.owner = owner;
	}
	
	@Override
	public float getInterpolation(float t)
	{
		return (float)Math.pow(2, 10 * (t - 1));

	}

}
