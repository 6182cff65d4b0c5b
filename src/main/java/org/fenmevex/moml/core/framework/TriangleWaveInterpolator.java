/*
 * Turns a 0..1 fraction into a linear there-and-back ramp that ends where it starts; inputs 0.25
 * and 0.75 both give 0.5.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

// peaks at (0.5, 1)
class TriangleWaveInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	TriangleWaveInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
        return time < 0.5f ? time * 2 : (1.0f - time) * 2;
	}
}
