/*
 * Sixth-power ease-in t⁶: 0.5 maps to about 0.0156, and 1 maps to 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInSextic implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseInSextic(InterpolatorFactory	owner)
	{
		this.owner = owner;
	}
	
	@Override
	public float getInterpolation(float t)
	{
		return t*t*t*t*t*t;

	}

}
