package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class ThirdCurveInterpolator implements Interpolator
{
	InterpolatorFactory	owner;
	
	ThirdCurveInterpolator(InterpolatorFactory owner)
	{
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t)
	{
		
		// Delegates to the static easeInBounce, which the ping-pong variants use as well.
		return InterpolatorFactory.easeInBounce(t);
	}

}
