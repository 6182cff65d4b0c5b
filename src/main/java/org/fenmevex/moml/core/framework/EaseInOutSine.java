/*
 * Sine ease-in-out -0.5(cos(πt)-1): 0, 0.5 and 1 map to themselves, computed in double and then
 * narrowed to float.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInOutSine implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseInOutSine(InterpolatorFactory owner)
	{
		this.owner = owner;
	}
	
	@Override
	public float getInterpolation(float t)
	{
		return (float)(-0.5 * (Math.cos(Math.PI * t) - 1));
		
	}

}
