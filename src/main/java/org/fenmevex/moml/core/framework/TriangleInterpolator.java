/*
 * Rises from 0 to 1 over the first half and falls back to 0 over the second, so 0.25 and 0.75 both
 * map to 0.5.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class TriangleInterpolator implements Interpolator
{
	InterpolatorFactory	owner;
	
	TriangleInterpolator(InterpolatorFactory owner)
	{
		this.owner = owner;
	}
	
	@Override
	public float getInterpolation(float t)
	{
		if(t < 0.5f)
			return 2.0f * t;
		return 2.0f * (1 - t);
	}

}
