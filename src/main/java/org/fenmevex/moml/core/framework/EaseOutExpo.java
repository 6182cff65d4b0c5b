/*
 * Exponential ease-out 1-2^(-10t): 0 maps to 0, while 1 maps to about 0.999 rather than exactly 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseOutExpo implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseOutExpo(InterpolatorFactory owner)
	{
		this.owner = owner;
	}
	
	@Override
	public float getInterpolation(float t)
	{		
		return -(float)Math.pow(2, -10 * t) + 1;

	}

}
