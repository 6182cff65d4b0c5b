/*
 * Cubic ease-in for a 0..1 fraction: time cubed, so 0.5 maps to 0.125 and motion starts slowly.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class CubicInInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	CubicInInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
        return time * time * time;
	}
}
