/*
 * Holds one shared set of easing curves as public fields, all created together in the private
 * constructor and reached through the lazily built instance from getInstance. The hand-written
 * curve classes each receive a back-reference to this set; circIn comes from the
 * InterpolatorFactory singleton and bounce is Android's BounceInterpolator. Callers such as
 * PointChartView pick a curve and call getInterpolation with a 0..1 fraction.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

public class Interpolators
{
	public Interpolator sineOut;
	public Interpolator sineIn;
	public Interpolator sineInOut;

	public Interpolator quadOut;
	public Interpolator quadIn;
	public Interpolator quadInOut;

	public Interpolator sqrtInOut;

	public Interpolator cubicOut;
	public Interpolator cubicIn;
	public Interpolator cubicInOut;

	public Interpolator circOut;
	public Interpolator circIn;
	public Interpolator circInOut;

	public Interpolator quartOut;
	public Interpolator quartIn;
	public Interpolator quartInOut;

	public Interpolator quintOut;
	public Interpolator quintIn;
	public Interpolator quintInOut;

	public Interpolator expoOut;
	public Interpolator expoIn;
	public Interpolator expoInOut;

	public Interpolator triangle;

	public Interpolator bounce;

	/**
	 * Stays null until the first getInstance call builds the set.
	 */
	private static Interpolators instance = null;

	public static Interpolators getInstance()
	{
		// Because creation is lazy, the constructor, including its InterpolatorFactory lookup,
		// runs only on the first call.
		if (instance == null) instance = new Interpolators();
		return instance;
	}

	/**
	 * Private so that only getInstance creates the set; the hand-written curves are given this,
	 * the instance being built.
	 */
	private Interpolators()
	{
		sineOut = new SineOutInterpolator(this);
		sineIn = new SineInInterpolator(this);
		sineInOut = new SineInOutInterpolator(this);

		quadOut = new QuadOutInterpolator(this);
		quadIn = new QuadInInterpolator(this);
		quadInOut = new QuadInOutInterpolator(this);

		sqrtInOut = new SqrtInOutInterpolator(this);

		cubicOut = new CubicOutInterpolator(this);
		cubicIn = new CubicInInterpolator(this);
		cubicInOut = new CubicInOutInterpolator(this);

		circOut = new CircOutInterpolator(this);
		// circIn is read from the InterpolatorFactory singleton, so its curve is whatever that
		// object supplies as easeInCirc.
		circIn = InterpolatorFactory.getInstance().easeInCirc;
		circInOut = new CircInOutInterpolator(this);

		quartOut = new QuartOutInterpolator(this);
		quartIn = new QuartInInterpolator(this);
		quartInOut = new QuartInOutInterpolator(this);

		quintOut = new QuintOutInterpolator(this);
		quintIn = new QuintInInterpolator(this);
		quintInOut = new QuintInOutInterpolator(this);

		expoOut = new ExpoOutInterpolator(this);
		expoIn = new ExpoInInterpolator(this);
		expoInOut = new ExpoInOutInterpolator(this);

		triangle = new TriangleWaveInterpolator(this);

		bounce = new BounceInterpolator();
	}

	/**
	 * Returns the same object as the public quadInOut field; PointChartView uses it to ease its
	 * series fraction.
	 */
	public Interpolator getQuadInOut()
	{
		return quadInOut;
	}
}
