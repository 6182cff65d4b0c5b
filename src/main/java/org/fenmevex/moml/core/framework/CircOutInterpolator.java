/*
 * Circular ease-out for a 0..1 fraction: shifting time to -1..0 traces a quarter circle from
 * sqrt(0) = 0 up to sqrt(1) = 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class CircOutInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	CircOutInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
        time -= 1;
        return (float)Math.sqrt(1 - (time * time));
	}
}
