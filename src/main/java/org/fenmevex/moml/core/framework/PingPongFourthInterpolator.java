/*
 * The first half gives half of easeOutBounce(2t), and the second gives 0.5 plus half of
 * easeInBounce(2t-1), joining two factory curves into one run.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class PingPongFourthInterpolator implements Interpolator
{
	InterpolatorFactory	owner;
	
	PingPongFourthInterpolator(InterpolatorFactory owner)
	{
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t)
	{
		if (t < 0.5f)
		{
			t *= 2;
			return 0.5f * InterpolatorFactory.easeOutBounce(t);
		}
		t = (t - 0.5f) * 2;
		return 0.5f * InterpolatorFactory.easeInBounce(t) + 0.5f;
	}

}
