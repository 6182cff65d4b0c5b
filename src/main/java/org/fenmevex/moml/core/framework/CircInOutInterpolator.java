/*
 * Eases a 0..1 animation fraction along two quarter-circle arcs, slowest at both ends.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class CircInOutInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	CircInOutInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
        time *= 2;
        if (time < 1) return (float)(-0.5f * (Math.sqrt(1 - time * time) - 1));
        // Shifts doubled time into -1..0, so input 1 gives 0.5*(1+1) = 1.
        time -= 2;
        return (float)(0.5f * (Math.sqrt(1 - (time * time)) + 1));
	}
}
