/*
 * Sixth-power ease-in-out: after doubling, t below 1 gives 0.5t⁶; otherwise -0.5((t-2)⁶-2), so 0.5
 * maps to 0.5 and 0.75 to about 0.992.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInOutSextic implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseInOutSextic(InterpolatorFactory owner)
	{
		this.owner = owner;
	}
	
	@Override
	public float getInterpolation(float t)
	{
		t *= 2.0f;
		if (t < 1)
			return 0.5f*t*t*t*t*t*t;
		t -= 2;
		return -0.5f * ((t)*(t)*(t)*(t)*(t)*(t) - 2);	

	}

}
