/*
 * Exponential ease-in-out built from two halves of the doubled time, which join at input 0.5 where
 * both give 0.5.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class ExpoInOutInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	ExpoInOutInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
        time *= 2;
        if (time < 1) return 0.5f * (float)Math.pow(2, 10 * (time - 1));
        // At input 1 this yields 0.5*(2 - 1/1024), just under 1.
        return 0.5f * (-(float)Math.pow(2, -10 * (time - 1)) + 2);
	}
}
