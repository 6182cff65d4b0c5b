/*
 * Quadratic ease-out -t(t-2), which equals 2t-t², so 0.5 maps to 0.75.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseOutQuad implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseOutQuad(InterpolatorFactory owner)
	{
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t)
	{
		return -t * (t-2);	
	}

}
