/*
 * Returns 1-cos(πt/2): 0 maps to 0, 1 maps to 1, and 0.5 maps to about 0.293, so the curve starts
 * slowly.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseOutSine implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseOutSine(InterpolatorFactory owner)
	{
		this.owner = owner;
	}
	
	@Override
	public float getInterpolation(float t)
	{
		return -(float)Math.cos(t* Math.PI* 0.5f)+ 1;

	}

}
