/*
 * Quartic ease-in-out: half the fourth power of doubled time first, then a mirrored curve, meeting
 * at 0.5.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class QuartInOutInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	QuartInOutInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
        time *= 2;
        if (time < 1) return 0.5f * time * time * time * time;
        // Shifts time to -1..0, so input 1 gives -0.5*(0-2) = 1.
        time -= 2;
        return -0.5f * (time * time * time * time - 2);
	}
}
