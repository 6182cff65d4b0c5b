package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.Interpolator;

import org.fenmevex.moml.framework.pub.core.ScriptObject;

/**
 * One queued step of a ViewAnimator. Alpha, scale, translate and rotate steps use fromA/toA and
 * fromB/toB (rotate uses rotateDegrees); a poly step uses the sizes, start, offset and direction.
 */
public class AnimationParams {
	final ViewAnimator owner;
	String kind;
	float rotateDegrees, fromA, toA, fromB, toB;
	float parentWidth, parentHeight, width, height, startX, startY, offsetX, offsetY;
	String direction;
	View targetView;
	int effectType, repeatCount, repeatMode, duration;
	Interpolator interpolator;
	ScriptObject callbackScript;

	AnimationParams(ViewAnimator owner, String kind, float rotateDegrees, float fromA, float toA, float fromB, float toB,
			View targetView, int effectType, int repeatCount, int repeatMode, Interpolator interpolator, int duration,
			ScriptObject callbackScript) {
		this.owner = owner;
		this.kind = kind;
		this.rotateDegrees = rotateDegrees;
		this.fromA = fromA;
		this.toA = toA;
		this.fromB = fromB;
		this.toB = toB;
		setCommon(targetView, effectType, repeatCount, repeatMode, interpolator, duration, callbackScript);
	}

	AnimationParams(ViewAnimator owner, String kind, float parentWidth, float parentHeight, float width, float height,
			float startX, float startY, float offsetX, float offsetY, String direction, View targetView, int effectType,
			int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject callbackScript) {
		this.owner = owner;
		this.kind = kind;
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
		this.width = width;
		this.height = height;
		this.startX = startX;
		this.startY = startY;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.direction = direction;
		setCommon(targetView, effectType, repeatCount, repeatMode, interpolator, duration, callbackScript);
	}

	private void setCommon(View targetView, int effectType, int repeatCount, int repeatMode, Interpolator interpolator,
			int duration, ScriptObject callbackScript) {
		this.targetView = targetView;
		this.effectType = effectType;
		this.repeatCount = repeatCount;
		this.repeatMode = repeatMode;
		this.interpolator = interpolator;
		this.duration = duration;
		this.callbackScript = callbackScript;
	}
}
