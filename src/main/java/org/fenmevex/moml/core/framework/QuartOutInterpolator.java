/*
 * Quartic ease-out: 1 minus the fourth power of (time-1), so 0.5 maps to 1-0.0625 = 0.9375.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class QuartOutInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	QuartOutInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
        time -= 1;
        return -(time * time * time * time - 1);
	}
}
