/*
 * Cubic ease-out (t-1)³+1, the mirror of the cubic ease-in, so 0.5 maps to 0.875.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseOutCubic implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseOutCubic(InterpolatorFactory owner)
	{
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t)
	{
		t -= 1.0f;
		return t*t*t + 1;
	}

}
