/*
 * Builds a bounce out of four parabolic arcs 8x² after scaling t by 1.1226; the thresholds pick
 * the arc, and the later arcs are lifted to 0.7, 0.9 and 0.95 so that each one meets the previous
 * one near 1.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class EaseOutBounce implements Interpolator
{
	InterpolatorFactory	owner;
	
	EaseOutBounce(InterpolatorFactory owner)
	{
		this.owner = owner;
	}
	
	private final float bounceSegment(float t)
	{
		return 8f * t * t;		
	}
	
	@Override
	public float getInterpolation(float t)
	{
		// At t=1, modT is 1.1226 and the last arc gives 8·0.0791²+0.95, about 1.0.
		final float modT = t * 1.1226f;
		if (modT < 0.3535f) return bounceSegment(modT);
		if (modT < 0.7408f) return bounceSegment(modT - 0.54719f) + 0.7f;
		if (modT < 0.9644f) return bounceSegment(modT - 0.8526f) + 0.9f;
		return bounceSegment(modT - 1.0435f) + 0.95f;

	}

}
