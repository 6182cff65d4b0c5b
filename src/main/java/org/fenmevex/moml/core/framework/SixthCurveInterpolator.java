package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class SixthCurveInterpolator implements Interpolator
{
	InterpolatorFactory	owner;
	
	SixthCurveInterpolator(InterpolatorFactory owner)
	{
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t)
	{
		
		// Delegates to the static easeOutElastic, which the ping-pong variants use as well.
		return InterpolatorFactory.easeOutElastic(t);
	}

}
