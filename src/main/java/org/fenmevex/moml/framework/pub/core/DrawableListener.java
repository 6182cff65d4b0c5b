package org.fenmevex.moml.framework.pub.core;

import android.graphics.drawable.StateListDrawable;

/**
 * Receives the state drawable that MOMLDrawableThread has built.
 */
public interface DrawableListener {
	void onStateListDrawable(StateListDrawable drawable);
}
