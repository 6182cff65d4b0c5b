/*
 * Passes each progress value, together with the expression fixed at construction, to
 * MOMLMisc.evaluateTransition. The curve's shape is whatever that evaluator computes for the
 * expression.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

import org.fenmevex.moml.framework.util.MOMLMisc;

class ExpressionInterpolator implements Interpolator
{
	InterpolatorFactory	owner;
	private String expression;
	
	public ExpressionInterpolator(InterpolatorFactory owner, String expression)
	{
		this.owner = owner;
		this.expression = expression;
	}

	@Override
	public float getInterpolation(float t)
	{
		return MOMLMisc.evaluateTransition(t, expression);	
	}

}
