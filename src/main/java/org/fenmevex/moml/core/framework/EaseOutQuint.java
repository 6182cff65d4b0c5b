/*
 * Computes 1-(t-1)⁶: 0 maps to 0, 1 maps to 1, and 0.5 maps to about 0.984.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseOutQuint implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseOutQuint(InterpolatorFactory owner)
	{
		this.owner = owner;
	}
	
	@Override
	public float getInterpolation(float t)
	{
		t -= 1.0f;
		return -((t)*(t)*(t)*(t)*(t)*(t) - 1);

	}

}
