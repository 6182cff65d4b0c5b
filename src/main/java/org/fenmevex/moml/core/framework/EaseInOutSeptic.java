/*
 * Seventh-power ease-in-out: after doubling, t below 1 gives 0.5t⁷; otherwise t minus 2 feeds
 * 0.5(t⁷+2), so 0.5 maps to 0.5 and 1 maps to 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseInOutSeptic implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseInOutSeptic(InterpolatorFactory	owner)
	{
		this.owner = owner;
	}
	
	@Override
	public float getInterpolation(float t)
	{
		t *= 2.0f;
		if (t < 1)
			return 0.5f*t*t*t*t*t*t*t;
		t -= 2;
		return 0.5f * ((t)*(t)*(t)*(t)*(t)*(t)*(t) + 2);

	}

}
