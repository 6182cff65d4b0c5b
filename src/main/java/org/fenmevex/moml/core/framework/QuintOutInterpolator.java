/*
 * Quintic ease-out: (time-1) to the fifth power plus 1, so 0.5 maps to 1-0.03125 = 0.96875.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class QuintOutInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	QuintOutInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
        time -= 1;
        return time * time * time * time * time + 1;
	}
}
