/*
 * Quadratic ease-in for a 0..1 fraction: time squared, so halfway through the value is only 0.25.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class QuadInInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	QuadInInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
		return time * time;
	}
}
