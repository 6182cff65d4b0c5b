/*
 * Quadratic ease-out: -time*(time-2) equals 1-(1-time)², so 0.5 maps to 0.75 and 1 maps to 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class QuadOutInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	QuadOutInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
		return -time * (time - 2);
	}
}
