/*
 * Supplies easing curves for Android animations through a lazily created singleton. Its public
 * fields hold shared Interpolator instances, each built with this factory as owner. Package-level
 * static functions map time in 0..1 to progress. getInterpolator returns either the shared linear
 * field or a new interpolator built from an expression string.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Interpolator;

public class InterpolatorFactory {
	
	/**
	 * Set on the first getInstance call, and every field interpolator is built during that
	 * construction.
	 */
	private static InterpolatorFactory instance;
	
	private InterpolatorFactory() {};
	
	/**
	 * At t=0.5 this gives 0.25 × (1.35079 − 1.70158) ≈ −0.088, dipping below zero before reaching
	 * 1 at t=1.
	 */
	static float easeInBack(float time) {
		return (float) (Math.pow(time, 2) * (2.70158f * time - 1.70158f));
	}
	
	/**
	 * Time is shifted by −1, so t=0 gives 0, t=0.5 about 1.088, overshooting, and t=1 gives 1.
	 */
	static float easeOutBack(float time) {
		time = time - 1.0f;
		return (float) (Math.pow(time, 2) * (2.70158f * time + 1.70158f) + 1.0);
	}
	
	/**
	 * Four parabolas split at 1/2.75, 2/2.75 and 2.5/2.75. t=0.5 falls in the second: 7.5625 ×
	 * (0.5 − 0.5455)² + 0.75 ≈ 0.766. t=1 uses the last one and comes out at 1.
	 */
	static float easeOutBounce(float time) {
		double result;
		if (time < 1.0f / 2.75f) {
			result = 7.5625f * Math.pow(time, 2);
		}
		else if (time < 2.0f / 2.75f) {
			result = 7.5625f * Math.pow(time - (1.5f / 2.75f), 2) + 0.75f;
		}
		else if (time < 2.5f / 2.75f) {
			result = 7.5625f * Math.pow(time - (2.25f / 2.75f), 2) + 0.9375f;
		}
		else {
			result = 7.5625f * Math.pow(time - (2.625f / 2.75f), 2) + 0.984375f;
		}
		return (float) result;
	}
	
	/**
	 * Mirror image of easeOutBounce, so t=0.5 gives 1 − 0.766 ≈ 0.234.
	 */
	static float easeInBounce(float time) {
		return 1.0f - easeOutBounce(1.0f - time);
	}
	
	/**
	 * Endpoints are returned as given because at t=1 the formula yields about 1.0005. In between,
	 * t=0.5 gives 2⁻⁵ × sin(8.90) + 1 ≈ 1.016.
	 */
	static float easeOutElastic(float time) {
		if(time == 0.0f || time == 1.0f) {
			return time;
		}
		else {
			float p = 0.3f;
			float s = p / 4.0f;
			return (float) (Math.pow(2.0, -10.0f * time) * Math.sin( ( (time - s) * (2.0 * Math.PI) ) / p) + 1.0);
		}
	}
	
	/**
	 * Mirrored elastic curve, whose endpoints stay exact through the checks in easeOutElastic.
	 */
	static float easeInElastic(float time) {
		return 1.0f - easeOutElastic(1.0f - time);
	}
	
	public static InterpolatorFactory getInstance() {
		if (null == instance) {
			instance = new InterpolatorFactory();
		}

		return instance;
	}
	
	/**
	 * Each field is created once per factory, and every caller reading it shares that object.
	 */
	public Interpolator easeOutSine = new EaseOutSineInterpolator(this);
	public Interpolator easeInOutSine = new EaseOutSine(this);
	public Interpolator easeInOutCubic = new EaseInOutSine(this);
	public Interpolator easeInSine = new EaseOutQuad(this);
	public Interpolator easeInQuad = new EaseInQuad(this);
	public Interpolator easeOutQuad = new EaseInOutQuad(this);
	public Interpolator easeInBackField = new EaseOutCubic(this);
	public Interpolator easeOutBackField = new EaseInCubic(this);
	public Interpolator easeOutBounceField = new EaseInOutCubic(this);
	public Interpolator easeOutCirc = new EaseOutCircInterpolator(this);
	public Interpolator easeInCirc = new EaseInCircInterpolator(this);
	public Interpolator easeInOutCirc = new EaseInOutCircInterpolator(this);
	public Interpolator easeOutQuart = new EaseOutQuartInterpolator(this);
	public Interpolator easeInQuart = new EaseInQuartInterpolator(this);
	public Interpolator easeInOutQuart = new EaseInOutQuartInterpolator(this);
	public Interpolator easeOutQuint = new EaseOutQuintInterpolator(this);
	public Interpolator easeInQuint = new EaseInQuintInterpolator(this);
	public Interpolator easeInExpo = new EaseInOutQuint(this);
	public Interpolator easeOutExpo = new EaseOutQuint(this);
	public Interpolator easeInOutExpo = new EaseInSextic(this);
	public Interpolator easeInBounce = new EaseInOutSextic(this);
	public Interpolator easeInElastic = new EaseOutSeptic(this);
	public Interpolator easeOutElastic = new EaseInSeptic(this);
	public Interpolator easeInOutBounce = new EaseInOutSeptic(this);
	public Interpolator easeInOutBack = new EaseOutExpo(this);
	public Interpolator easeInOutElastic = new EaseInExpo(this);
	public Interpolator easeInOutQuadAlt = new EaseInOutExpo(this);
	public Interpolator easeOutInSine = new TriangleInterpolator(this);
	public Interpolator linear = new IdentityInterpolator(this);
	public Interpolator easeOutCubic = new EaseOutBounce(this);
	public Interpolator easeInCubic = new ReverseInterpolator(this);
	public Interpolator easeInOutCubicAlt = new FirstCurveInterpolator(this);
	public Interpolator easeOutInQuad = new SecondCurveInterpolator(this);
	public Interpolator easeOutInCubic = new PingPongFirstInterpolator(this);
	public Interpolator easeOutInExpo = new PingPongSecondInterpolator(this);
	public Interpolator easeOutInBounce = new ThirdCurveInterpolator(this);
	public Interpolator easeOutInQuart = new FourthCurveInterpolator(this);
	public Interpolator easeOutInQuint = new PingPongThirdInterpolator(this);
	public Interpolator easeOutInElastic = new PingPongFourthInterpolator(this);
	public Interpolator easeOutInBack = new FifthCurveInterpolator(this);
	public Interpolator easeOutInCirc = new SixthCurveInterpolator(this);
	public Interpolator easeOutInQuintAlt = new PingPongFifthInterpolator(this);
	public Interpolator easeInOutBounceAlt = new PingPongSixthInterpolator(this);
	public Interpolator easeOutElasticAlt = new EaseOutElastic(this);
	
	/**
	 * Null, empty or linear returns the shared linear field. Any other string gets a new
	 * ExpressionInterpolator on every call, so equal strings never share an instance.
	 */
	public Interpolator getInterpolator(String exp) {
		if (null == exp || exp.equals("") || exp.equals("linear")) {
			return linear;
		}
		else {
			return new ExpressionInterpolator(this, exp);
		}
	}
}
