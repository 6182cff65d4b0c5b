/*
 * Rotates the root container from the old orientation's angle into place, then runs the inherited
 * interpolation finish. begin hands the container over through InterpolationEffect.begin and, if
 * that left beginFlag set, starts a decelerating rotation. The rotation's listener posts
 * RotateEndTask, which calls finishSuper to relay out and start the interpolation animation.
 * finish is empty, so the manager's finishEffect does nothing for this strategy.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;

class RotateEffect extends InterpolationEffect {

	/**
	 * Holds the same manager that is passed to the superclass.
	 */
	final OrientationManager manager;

	RotateEffect(OrientationManager manager) {
		super(manager);
		this.manager = manager;
	}

	public void finishSuper() {
		super.finish();
	}

	private void applyRotation(int newOrientation) {
		if (manager.beginFlag) {
			manager.animationFlag = true;
			int fromDegrees;
			int toDegrees;
			int pivotX;
			int pivotY;
			// Example for 0 to 1 with a width of 800 and a statusBarTop of 50: the pivot is (400,
			// 350), turning from -90 to 0 degrees.
			if (manager.orientation == 0 && newOrientation == 1) {
				pivotX = manager.getContainer().getWidth() / 2;
				pivotY = (manager.getContainer().getWidth() / 2 - manager.statusBarTop);
				fromDegrees = -90;
				toDegrees = 0;
			} else if (manager.orientation == 0 && newOrientation == 3) {
				pivotX = (manager.getContainer().getHeight() / 2);
				pivotY = (manager.getContainer().getHeight() / 2);
				fromDegrees = 90;
				toDegrees = 0;
			} else if (manager.orientation == 1 && newOrientation == 0) {
				// Example with a height of 480 and a statusBarTop of 50: pivotX = 530 / 2 = 265,
				// pivotY = 455 / 2 = 227.
				pivotX = (manager.getContainer().getHeight() + manager.statusBarTop) / 2;
				pivotY = (manager.getContainer().getHeight() - (manager.statusBarTop / 2)) / 2;
				fromDegrees = 90;
				toDegrees = 0;
			} else if (manager.orientation == 3 && newOrientation == 0) {
				pivotX = manager.getContainer().getWidth() / 2;
				pivotY = manager.getContainer().getWidth() / 2;
				fromDegrees = -90;
				toDegrees = 0;
			} else {
				pivotX = manager.getContainer().getWidth() / 2;
				pivotY = manager.getContainer().getWidth() / 2;
				fromDegrees = 0;
				toDegrees = 90;
			}

			AnimationSet set = new AnimationSet(true);
			RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
			Interpolator interpolator = new DecelerateInterpolator();
			set.setInterpolator(interpolator);
			set.addAnimation(anim);
			// designHeight serves as the duration in milliseconds, 600 by default.
			set.setDuration(manager.designHeight);
			anim.setAnimationListener(new RotateEffectListener(this));
			manager.getContainer().setAnimation(set);
			return;
		}
	}

	@Override
	public void finish() {
	}

	@Override
	public void begin(int newOrientation) {
		super.begin(newOrientation);
		applyRotation(newOrientation);
	}
}
