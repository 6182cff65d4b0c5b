/*
 * Quintic ease-in-out: half the fifth power of doubled time in the first half, then the mirrored
 * curve rising to 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class QuintInOutInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	QuintInOutInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
        time *= 2;
        if (time < 1) return 0.5f * time * time * time * time * time;
        // Shifts time to -1..0; input 1 gives 0.5*(0+2) = 1 and input 0.5 gives 0.5.
        time -= 2;
        return 0.5f * (time * time * time * time * time + 2);
	}
}
