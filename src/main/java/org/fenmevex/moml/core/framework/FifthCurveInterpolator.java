/*
 * Hands t straight to the factory's static easeInElastic, so the owner field plays no part in the
 * result.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class FifthCurveInterpolator implements Interpolator
{
	InterpolatorFactory	owner;
	
	FifthCurveInterpolator(InterpolatorFactory owner)
	{
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t)
	{
		
		return InterpolatorFactory.easeInElastic(t);
	}

}
