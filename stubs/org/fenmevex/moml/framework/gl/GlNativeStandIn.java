package org.fenmevex.moml.framework.gl;

/**
 * STAND-IN for the native library libjni-moml-gl, which is not part of this project's sources or
 * builds. MOMLUIGLControlNative, MOMLTransitionNative and ViewEffectNative call it where they
 * called the library. The native renderer is not rebuilt: a control gets a handle and is told
 * that its scene is ready, drawing and touch calls do nothing, and script functions are not
 * handled. The page transitions and view effects draw with their Java renderers
 * (PageFlipTransition, SlideTransitionEffect). Only the timing curve is computed for real:
 * "linear", "ease", "ease-in", "ease-out", "ease-in-out" and "cubic-bezier(x1,y1,x2,y2)";
 * anything else is linear.
 */
public class GlNativeStandIn {

	private static int lastHandle = 0;

	public static synchronized int create() {
		return ++lastHandle;
	}

	/**
	 * The library calls back when the scene of the control is built.
	 */
	public static void init(MOMLUIGLControlNative control) {
		if (control.control != null) {
			control.controlInitFinished();
		}
	}

	public static boolean callObjectFunction(String funcName) {
		return false;
	}

	public static float timeCurve(float time, String timingFunction) {
		if (timingFunction == null) {
			return time;
		}
		String name = timingFunction.trim();
		if (name.equals("ease")) {
			return cubicBezier(time, 0.25f, 0.1f, 0.25f, 1.0f);
		} else if (name.equals("ease-in")) {
			return cubicBezier(time, 0.42f, 0.0f, 1.0f, 1.0f);
		} else if (name.equals("ease-out")) {
			return cubicBezier(time, 0.0f, 0.0f, 0.58f, 1.0f);
		} else if (name.equals("ease-in-out")) {
			return cubicBezier(time, 0.42f, 0.0f, 0.58f, 1.0f);
		} else if (name.startsWith("cubic-bezier(") && name.endsWith(")")) {
			String[] p = name.substring(13, name.length() - 1).split(",");
			try {
				return cubicBezier(time, Float.parseFloat(p[0].trim()), Float.parseFloat(p[1].trim()),
						Float.parseFloat(p[2].trim()), Float.parseFloat(p[3].trim()));
			} catch (RuntimeException e) {
				return time;
			}
		}
		return time;
	}

	/**
	 * y of the curve from (0,0) to (1,1) with control points (x1,y1) and (x2,y2) at x = time; the
	 * curve parameter for x is found by bisection.
	 */
	private static float cubicBezier(float time, float x1, float y1, float x2, float y2) {
		if (time <= 0) {
			return 0;
		}
		if (time >= 1) {
			return 1;
		}
		float lo = 0, hi = 1, s = time;
		for (int i = 0; i < 30; i++) {
			s = (lo + hi) / 2;
			if (bezier(s, x1, x2) < time) {
				lo = s;
			} else {
				hi = s;
			}
		}
		return bezier(s, y1, y2);
	}

	private static float bezier(float s, float p1, float p2) {
		float r = 1 - s;
		return 3 * r * r * s * p1 + 3 * r * s * s * p2 + s * s * s;
	}
}
