/*
 * An effect animates a view being shown or hidden, for a duration in milliseconds and a
 * SlideDirection code.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

public interface ViewEffect {
	

	public void apply(View view, boolean showView, int duration, int direction, EffectCallback listener);
}
