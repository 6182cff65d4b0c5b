/*
 * Quintic ease-in for a 0..1 fraction: time to the fifth power, so 0.5 maps to 0.03125.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class QuintInInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	QuintInInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
        return time * time * time * time * time;
	}
}
