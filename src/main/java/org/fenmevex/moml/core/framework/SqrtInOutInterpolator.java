/*
 * Square-root in-out: the value climbs steeply near both ends and flattens at the middle, where
 * both halves give 0.5.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class SqrtInOutInterpolator implements Interpolator
{
	final Interpolators interpolators;
	
	SqrtInOutInterpolator(Interpolators interpolators)
	{
		this.interpolators = interpolators;
	}

	@Override
	public float getInterpolation(float time)
	{
        // First half example: 0.125 gives sqrt(0.25)/2 = 0.25.
        if (time < 0.5) return (float)(Math.sqrt(2 * time) / 2);
        return 1 - (float)(Math.sqrt(2 - 2 * time) / 2);
	}
}
