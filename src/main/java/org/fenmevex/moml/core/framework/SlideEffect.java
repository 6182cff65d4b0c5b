/*
 * Slides a view in or out of its parent with an accelerating translate animation and reports the
 * end through SlideListener; parseDirection maps direction names to the int codes that apply
 * takes.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SlideEffect implements ViewEffect {
	public static String DIRECTION_NAMES[] = {"left", "right", "up", "down"};
	
	
	/**
	 * Matching is case-sensitive; null or any other text yields LEFT's code 0, e.g. "up" gives 2
	 * and "Up" gives 0.
	 */
	public static int parseDirection(String direction) {
		int defaultDirection = SlideDirection.LEFT.ordinal();
		SlideDirection slideDirection = SlideDirection.LEFT;
		
		if (DIRECTION_NAMES[SlideDirection.LEFT.ordinal()].equals(direction)) {
			slideDirection = SlideDirection.LEFT;
		}
		else if (DIRECTION_NAMES[SlideDirection.RIGHT.ordinal()].equals(direction)) {
			slideDirection = SlideDirection.RIGHT;
		}
		else if (DIRECTION_NAMES[SlideDirection.UP.ordinal()].equals(direction)) {
			slideDirection = SlideDirection.UP;
		}
		else if (DIRECTION_NAMES[SlideDirection.DOWN.ordinal()].equals(direction)) {
			slideDirection = SlideDirection.DOWN;
		}
		else {
			return defaultDirection;
		}
		return slideDirection.ordinal();
	}
	

	@Override
	public void apply(View view, boolean showView, int duration,
			int direction, EffectCallback listener) {
		float FT = 0;
		float TT = 0;
		float FY = 0;
		float TY = 0;
		
		// Offsets are fractions of the parent's size: showing with LEFT starts one parent width to
		// the right and ends in place, so the view moves in leftward; hiding with LEFT goes from 0
		// to -1, off the left edge. A code outside 0..3 leaves all offsets 0, so the view stays
		// still but the end is still reported.
		if (showView) {
			if (direction == SlideDirection.LEFT.ordinal()) {
				FT = 1;
				TT = 0;
			}
			else if (direction == SlideDirection.RIGHT.ordinal()) {
				FT = -1;
				TT = 0;
			}
			else if (direction == SlideDirection.UP.ordinal()) {
				FY = 1;
				TY = 0;
			}
			else if (direction == SlideDirection.DOWN.ordinal()) {
				FY = -1;
				TY = 0;
			}
		}
		else {
			if (direction == SlideDirection.LEFT.ordinal()) {
				FT = 0;
				TT = -1;
			}
			else if (direction == SlideDirection.RIGHT.ordinal()) {
				FT = 0;
				TT = 1;
			}
			else if (direction == SlideDirection.UP.ordinal()) {
				FY = 0;
				TY = -1;
			}
			else if (direction == SlideDirection.DOWN.ordinal()) {
				FY = 0;
				TY = 1;
			}
		}
		Animation anim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, FT,
				TranslateAnimation.RELATIVE_TO_PARENT, TT,
				TranslateAnimation.RELATIVE_TO_PARENT, FY,
				TranslateAnimation.RELATIVE_TO_PARENT, TY);
		anim.setDuration(duration);
		// The motion starts slowly and speeds up toward the end.
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setAnimationListener(new SlideListener(this, listener));
		
		view.startAnimation(anim);
	}

}
