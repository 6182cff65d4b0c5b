/*
 * Cubic ease-in-out: each half of the 0..1 range is a scaled cubic, and the halves meet at 0.5
 * with value 0.5.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class CubicInOutInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	CubicInOutInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
        time *= 2;
        if (time < 1) return 0.5f * time * time * time;
        // Shifts doubled time to -1..0, so input 1 gives 0.5*(0+2) = 1.
        time -= 2;
        return 0.5f * (time * time * time + 2);
	}
}
