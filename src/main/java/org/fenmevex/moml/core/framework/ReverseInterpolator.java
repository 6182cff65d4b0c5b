/*
 * Returns 1-t, running progress backwards, so 0 maps to 1 and 0.25 maps to 0.75.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class ReverseInterpolator implements Interpolator
{
	InterpolatorFactory	owner;
	
	ReverseInterpolator(InterpolatorFactory owner)
	{
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t)
	{
		
		return 1 - t;
	}

}
