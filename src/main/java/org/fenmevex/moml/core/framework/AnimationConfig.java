/*
 * Mutable parameter holder that AnimationQueue collects and AnimationManager reads when it builds
 * animations. Each of the three setters first runs a shared init for name, type, interpolator,
 * delay and target, then fills its own subset of fields. Most fields are package-private, so
 * AnimationManager reads side and the eight polygon values directly instead of through getters.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.ScriptObject;

/**
 * Parameters for one animation step. Which fields matter depends on the setter used: setOffsets,
 * setRotation or setPolyParams. Fields no setter touched keep their defaults.
 */
public class AnimationConfig {
	/**
	 * Rotation angle, read by AnimationManager only in its type 23 branch.
	 */
	int degrees;
	float startX;
	float startY;
	float endX;
	float endY;
	float pivotX;
	float pivotY;
	/**
	 * Animation kind code: AnimationManager dispatches on it, and AnimationQueue uses it to decide
	 * which queued entries a new config replaces.
	 */
	int type;
	/**
	 * Used both as the id of the target view and as the key under which AnimationManager keeps one
	 * ViewAnimator.
	 */
	String name;
	private ScriptObject target;
	String interpolatorName;
	int startDelay;
	int duration;
	/**
	 * Raw polygon values that AnimationManager scales by the layout's type ratios for types 31 to
	 * 34; types 33 and 34 read only the first two.
	 */
	int firstValue;
	int secondValue;
	int thirdValue;
	int fourthValue;
	int fifthValue;
	int sixthValue;
	int seventhValue;
	int eighthValue;
	String side;

	/**
	 * 1 by default and 2 after a "reverse" mode; no other value is ever assigned here.
	 */
	int playMode;

	public AnimationConfig() {
		playMode = 1;
	}

    /**
     * Shared by all three setters; fields outside this set keep whatever an earlier setter stored.
     */
    private void init(String name, int type, String interpolatorName, int startDelay, ScriptObject target) {
        this.name = name;
        this.type = type;
        this.interpolatorName = interpolatorName;
        this.startDelay = startDelay;
        this.target = target;
    }

    public String getName() {
        return this.name;
    }

	/**
	 * Only "reverse" changes the mode. Any other string, including null, keeps the current value,
	 * so a mode of 2 is never reset to 1.
	 */
	public void setPlayMode(String mode) {
		if ("reverse".equals(mode)) {
			playMode = 2;
		}
	}

	public void setOffsets(String name, int type, float startX, float startY, float endX, float endY,
                           int duration, String playMode, String interpolatorName, int startDelay, ScriptObject target) {
		init(name, type, interpolatorName, startDelay, target);

		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.duration = duration;

		// The String parameter shadows the int field, so the mode text is converted here.
		setPlayMode(playMode);
	}

	public void setRotation(String name, int type, int degrees, float pivotX, float pivotY, String interpolatorName, int startDelay, ScriptObject target) {
        init(name, type, interpolatorName, startDelay, target);

        this.degrees = degrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	/**
	 * Like setRotation, sets neither duration nor play mode. For types 33 and 34, side must be
	 * non-null because AnimationManager calls equals on it.
	 */
	public void setPolyParams(String id, int type, String side,
			int firstValue, int secondValue, int thirdValue, int fourthValue,
			int fifthValue, int sixthValue, int seventhValue, int eighthValue,
                              String interpolatorName, int startDelay, ScriptObject target) {
		init(id, type, interpolatorName, startDelay, target);

		this.side = side;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
		this.thirdValue = thirdValue;
		this.fourthValue = fourthValue;
		this.fifthValue = fifthValue;
		this.sixthValue = sixthValue;
		this.seventhValue = seventhValue;
		this.eighthValue = eighthValue;
	}

    public int getType() {
        return this.type;
    }

    public float getStartX() {
        return this.startX;
    }

    public float getStartY() {
        return this.startY;
    }

    public float getEndX() {
        return this.endX;
    }

    public float getEndY() {
        return this.endY;
    }

    public int getDegrees() {
        return this.degrees;
    }

    public float getPivotX() {
        return this.pivotX;
    }

    public float getPivotY() {
        return this.pivotY;
    }

    public String getInterpolatorName() {
        return this.interpolatorName;
    }

    public int getStartDelay() {
        return this.startDelay;
    }

    public ScriptObject getTarget() {
        return this.target;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getPlayMode() {
        return this.playMode;
    }
}
