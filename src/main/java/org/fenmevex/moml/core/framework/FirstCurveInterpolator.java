/*
 * Hands t straight to the factory's static easeInBack, so the owner field plays no part in the
 * result.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class FirstCurveInterpolator implements Interpolator
{
	InterpolatorFactory	owner;
	
	FirstCurveInterpolator(InterpolatorFactory owner)
	{
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t)
	{
		
		return InterpolatorFactory.easeInBack(t);
	}

}
