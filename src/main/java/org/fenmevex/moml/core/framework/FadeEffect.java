/*
 * Fades a view in or out with an alpha animation and reports its end through FadeListener.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

public class FadeEffect implements ViewEffect {

	public FadeEffect() {
	}

	@Override
	public void apply(View view, boolean showView, int duration,
			int direction, EffectCallback listener) {		
		float f = 1.0f;
		float t = 1.0f;

		// Showing goes from alpha 0 to 1, hiding from 1 to 0.
		if (!showView) {
			t = 0.0f;
		} else {
			f = 0.0f;
		}
		
		Animation anim = new AlphaAnimation(f,t);		//alpha
		anim.setDuration(duration);
		
		// With false, each animation in the set keeps its own interpolator.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(anim);
		set.setAnimationListener(new FadeListener(this, listener));
		
		view.startAnimation(set);
	}

}
