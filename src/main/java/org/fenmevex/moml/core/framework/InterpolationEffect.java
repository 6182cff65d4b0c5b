/*
 * Animates the root container from its layout before an orientation change to the relaid-out one.
 * begin hands the container to a new MOMLInterpolationAnimation while the old layout is still in
 * place. finish relays out and, if begin ran, starts that animation, and EffectAnimationListener
 * clears animationFlag when it ends.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Animation;

import org.fenmevex.moml.framework.pub.core.MOMLInterpolationAnimation;

class InterpolationEffect implements EffectStrategy {

	final OrientationManager manager;
	private Animation.AnimationListener listener;
	MOMLInterpolationAnimation animation;

	InterpolationEffect(OrientationManager manager) {
		this.manager = manager;
		this.listener = new EffectAnimationListener(this);
	}

	@Override
	public void finish() {
		manager.relayout();
		if (manager.beginFlag) {
			manager.beginFlag = false;
			manager.animationFlag = true;
			animation.initAnimation(manager.getContainer(), listener);
			animation.startAnimation();
		}
	}

	@Override
	public void begin(int orientation) {
		if (!manager.animationFlag && !manager.beginFlag) {
			animation = new MOMLInterpolationAnimation();
			animation.setOldValues(manager.getContainer());
			manager.beginFlag = true;
		} else if (manager.beginFlag && !manager.animationFlag) {
			reset();
		} else if (!manager.beginFlag && manager.animationFlag) {
			reset();

		}
	}

	public void reset() {
		manager.beginFlag = false;
		manager.animationFlag = false;
	}

}
