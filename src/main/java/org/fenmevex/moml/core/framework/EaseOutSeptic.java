/*
 * Seventh-power ease-out (t-1)⁷+1: 0 maps to 0, and 0.5 already reaches about 0.992.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseOutSeptic implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseOutSeptic(InterpolatorFactory	owner)
	{
		this.owner = owner;
	}
	
	@Override
	public float getInterpolation(float t)
	{
		t -= 1;
		return ((t)*(t)*(t)*(t)*(t)*(t)*(t) + 1);

	}

}
