package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class SineInInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	SineInInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
		// Returns one minus the cosine of a quarter turn scaled by time.
		return 1f - (float)Math.cos(time * Math.PI / 2);
	}
}
