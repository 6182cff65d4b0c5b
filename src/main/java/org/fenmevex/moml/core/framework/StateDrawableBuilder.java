/*
 * Builds Android StateListDrawables that map combinations of view states to up to four drawables.
 * Each method adds state sets in order, and StateListDrawable shows the first set the view's
 * current state satisfies, so more specific sets come first. A negative value requires that state
 * to be absent, and an empty set matches any state. The literals in the methods carry the same
 * values as the fields named below.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateDrawableBuilder
{
    /**
     * Each positive value is paired with its negation, as StateListDrawable expects for a state
     * that must be off.
     */
    private final int stateChecked;
    private final int stateNotChecked;
    private final int stateWindowFocused;
    private final int stateNotWindowFocused;
    private final int stateEnabled;
    private final int stateDisabled;
    private final int statePressed;
    private final int stateNotPressed;
    private final int stateFocused;
    private final int stateNotFocused;
    private final int stateSelected;
    private final int stateNotSelected;

    public StateDrawableBuilder() {
        this.stateChecked = 16842912;
        this.stateNotChecked = -16842912;
        this.stateWindowFocused = 16842909;
        this.stateNotWindowFocused = -16842909;
        this.stateEnabled = 16842910;
        this.stateDisabled = -16842910;
        this.statePressed = 16842919;
        this.stateNotPressed = -16842919;
        this.stateFocused = 16842908;
        this.stateNotFocused = -16842908;
        this.stateSelected = 16842913;
        this.stateNotSelected = -16842913;
    }

    /**
     * drawable2 is shown whenever the value of stateFocused or of statePressed is present;
     * drawable becomes the fallback through the empty set only when it is non-null, otherwise
     * other states match nothing.
     */
    public StateListDrawable createFocusDrawable(final Drawable drawable, final Drawable drawable2) {
        final Drawable[] array = { drawable, drawable2 };
        final StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { 16842908, -16842919 }, array[1]);
        stateListDrawable.addState(new int[] { 16842908, 16842919 }, array[1]);
        stateListDrawable.addState(new int[] { -16842908, 16842919 }, array[1]);
        if (drawable != null) {
            stateListDrawable.addState(new int[0], array[0]);
        }
        return stateListDrawable;
    }

    /**
     * Uses the values of stateFocused, stateSelected and statePressed; every one of the eight
     * combinations of those states matches exactly one set, so no fallback is added.
     */
    public StateListDrawable createSelectorDrawable(final Drawable drawable, final Drawable drawable2, final Drawable drawable3, final Drawable drawable4) {
        final Drawable[] array = { drawable, drawable2, drawable3, drawable4 };
        final StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { -16842908, -16842913, -16842919 }, array[0]);
        stateListDrawable.addState(new int[] { -16842908, 16842913, -16842919 }, array[2]);
        stateListDrawable.addState(new int[] { 16842908, -16842913, -16842919 }, array[2]);
        stateListDrawable.addState(new int[] { 16842908, 16842913, -16842919 }, array[3]);
        stateListDrawable.addState(new int[] { -16842913, 16842919 }, array[1]);
        stateListDrawable.addState(new int[] { 16842913, 16842919 }, array[3]);
        return stateListDrawable;
    }

    /**
     * Unchecked states show drawable or drawable2 and checked states drawable3 or drawable4, the
     * second of each pair when pressed or focused while enabled, or when disabled with the window
     * focused; enabled, window-focused, checked and neither pressed nor focused first matches the
     * checked-and-enabled set and shows drawable3.
     */
    public StateListDrawable createCheckableDrawable(final Drawable drawable, final Drawable drawable2, final Drawable drawable3, final Drawable drawable4) {
        final Drawable[] array = { drawable, drawable2, drawable3, drawable4 };
        final StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { 16842912, -16842909, 16842910 }, array[2]);
        stateListDrawable.addState(new int[] { -16842912, -16842909, 16842910 }, array[0]);
        stateListDrawable.addState(new int[] { 16842912, 16842919, 16842910 }, array[3]);
        stateListDrawable.addState(new int[] { -16842912, 16842919, 16842910 }, array[1]);
        stateListDrawable.addState(new int[] { 16842912, 16842908, 16842910 }, array[3]);
        stateListDrawable.addState(new int[] { -16842912, 16842908, 16842910 }, array[1]);
        stateListDrawable.addState(new int[] { -16842912, 16842910 }, array[0]);
        stateListDrawable.addState(new int[] { 16842912, 16842910 }, array[2]);
        stateListDrawable.addState(new int[] { 16842912, -16842909 }, array[2]);
        stateListDrawable.addState(new int[] { -16842912, -16842909 }, array[0]);
        stateListDrawable.addState(new int[] { 16842912, 16842909 }, array[3]);
        stateListDrawable.addState(new int[] { -16842912, 16842909 }, array[1]);
        stateListDrawable.addState(new int[] { -16842912 }, array[0]);
        stateListDrawable.addState(new int[] { 16842912 }, array[2]);
        return stateListDrawable;
    }
}
