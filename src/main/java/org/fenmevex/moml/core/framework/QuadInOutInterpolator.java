/*
 * Quadratic ease-in-out: doubled time is squared in the first half and mirrored in the second,
 * reaching 0.5 at the middle.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class QuadInOutInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	QuadInOutInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
        time *= 2;
        if (time < 1) return 0.5f * time * time;
        // Second half: input 1 becomes 1 here, giving -0.5*(1*(-1)-1) = 1.
        time-= 1;
        return -0.5f * (time * (time - 2) - 1);
	}
}
