/*
 * Seventh-power ease-in t⁷: 0.5 maps to about 0.0078, so the output stays near zero until late.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInSeptic implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseInSeptic(InterpolatorFactory	owner)
	{
		this.owner = owner;
	}
	
	@Override
	public float getInterpolation(float t)
	{
		return t*t*t*t*t*t*t;

	}

}
