/*
 * Sine ease-in-out over half a cosine wave: cos(π·time) runs from 1 to -1, so the output goes 0,
 * then 0.5 at the midpoint, then 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class SineInOutInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	SineInOutInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
		return -0.5f * (float)(Math.cos(Math.PI * time) - 1);
	}
}
