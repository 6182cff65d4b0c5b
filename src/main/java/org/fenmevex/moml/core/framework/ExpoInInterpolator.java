/*
 * Exponential ease-in: 2 to the power 10*(time-1), so time 1 gives 1 and time 0 gives 1/1024.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class ExpoInInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	ExpoInInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
		return (float)Math.pow(2, 10 * (time - 1));
	}
}
