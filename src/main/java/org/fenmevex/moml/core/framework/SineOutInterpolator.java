/*
 * Sine ease-out over a quarter wave: sin(time·π/2) maps 0 to 0 and 1 to 1, rising fastest at the
 * start.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class SineOutInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	SineOutInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
		return (float)Math.sin(time * Math.PI / 2);
	}
}
