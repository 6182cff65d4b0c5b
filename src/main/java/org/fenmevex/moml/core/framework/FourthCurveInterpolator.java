/*
 * Hands t straight to the factory's static easeOutBounce, so the owner field plays no part in the
 * result.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class FourthCurveInterpolator implements Interpolator
{
	InterpolatorFactory	owner;
	
	FourthCurveInterpolator(InterpolatorFactory owner)
	{
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t)
	{
		
		return InterpolatorFactory.easeOutBounce(t);
	}

}
