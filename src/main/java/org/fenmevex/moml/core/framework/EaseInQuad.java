/*
 * Quadratic ease-in t²: 0.5 maps to 0.25, and the endpoints stay at 0 and 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInQuad implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseInQuad(InterpolatorFactory owner)
	{
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t)
	{
	return t*t;	
	}

}
