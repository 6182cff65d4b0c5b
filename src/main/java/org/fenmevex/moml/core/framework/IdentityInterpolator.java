/*
 * Returns t unchanged, which gives linear progress; the stored owner is never read.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

class IdentityInterpolator implements Interpolator
{
	InterpolatorFactory	owner;
	
	IdentityInterpolator(InterpolatorFactory owner)
	{
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t)
	{
		return t;
	}

}
