/*
 * Cubic ease-in t³: starts flat, so 0.5 maps to 0.125 and 1 maps to 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInCubic implements Interpolator
{
	
	InterpolatorFactory	owner;
	
	EaseInCubic(InterpolatorFactory owner)
	{
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t)
	{
		return t*t*t;
	}

}
