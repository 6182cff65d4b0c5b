/*
 * Builds an entrance animation for a frame layout: callers add a scale and/or translate step, set
 * the target layout, then call start. Every step added runs for 1000 ms inside one AnimationSet
 * that shares a decelerating interpolator, so the view eases into its laid-out size and position.
 * setFrameLayout must be called before start, since start hands the set straight to that layout.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import org.fenmevex.moml.framework.pub.core.MOMLInterpolationAnimation;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class AnimationBuilder {
	
	final MOMLInterpolationAnimation owner;
	private AnimationSet animationSet;
	private TranslateAnimation translateAnim;
	private ScaleAnimation scaleAnim;
	private MOMLUIFrameLayout frameLayout;
	
	public AnimationBuilder(MOMLInterpolationAnimation owner) {
		this.owner = owner;
		animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new DecelerateInterpolator());
	}
	
	public void addScale(float xAnim, float yAnim) {
		// Scales from the given factors back to 1.0, e.g. xAnim 0.5 grows the view from half width
		// to full; each call adds another step to the set.
		scaleAnim = new ScaleAnimation(xAnim, 1.0f, yAnim, 1.0f);
		scaleAnim.setDuration(1000);
		animationSet.addAnimation(scaleAnim);
	}
	
	public void start(Animation.AnimationListener listener) {
		// An empty set means nothing was added, so no animation is attached.
		if(animationSet.getAnimations().size() < 1) {
			return;
		}
		if(listener != null) {
			animationSet.setAnimationListener(listener);
		}
		frameLayout.setAnimation(animationSet);
	}
	
	public void setFrameLayout(MOMLUIFrameLayout frameLayout) {
		this.frameLayout = frameLayout;
	}
	
	public void addTranslate(float fromX, float fromY) {
		// Moves from the given pixel offsets to 0, so the view slides in from (fromX, fromY) to
		// its laid-out position.
		translateAnim = new TranslateAnimation(fromX, 0.0f, fromY, 0.0f);
		translateAnim.setDuration(1000);
		animationSet.addAnimation(translateAnim);
	}

}
