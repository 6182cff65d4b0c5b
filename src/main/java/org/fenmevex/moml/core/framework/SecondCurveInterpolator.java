package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class SecondCurveInterpolator implements Interpolator
{
	InterpolatorFactory	owner;
	
	SecondCurveInterpolator(InterpolatorFactory owner)
	{
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t)
	{
	
		// Delegates to the static easeOutBack, which the ping-pong variants use as well.
		return InterpolatorFactory.easeOutBack(t);
	}

}
