/*
 * Exponential ease-out: 1 minus 2^(-10*time), so 0 maps to 0 and 1 maps to 1 - 1/1024.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class ExpoOutInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	ExpoOutInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
		return -(float)Math.pow(2, -10 * time) + 1;
	}
}
