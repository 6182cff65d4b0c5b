/*
 * Cubic ease-out for a 0..1 fraction: shifting time to -1..0 and adding 1 makes 0.5 map to 0.875.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class CubicOutInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	CubicOutInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
        time -= 1;
        return time * time * time + 1;
	}
}
