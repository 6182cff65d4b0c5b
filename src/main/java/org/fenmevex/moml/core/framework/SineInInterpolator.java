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
		// Returns the negated cosine of a quarter turn scaled by time.
		return -(float)Math.cos(time * Math.PI / 2);
	}
}
