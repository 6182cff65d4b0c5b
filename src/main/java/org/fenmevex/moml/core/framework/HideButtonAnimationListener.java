/*
 * Animation listener that sets a button to View.GONE when the animation ends and ignores the start
 * and repeat events.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

public class HideButtonAnimationListener implements Animation.AnimationListener {
	public HideButtonAnimationListener(MOMLUIWebView webView) {
		this.webView = webView;
	}

	final MOMLUIWebView webView;
	Button button;

	/**
	 * Returns this listener so the button can be set inline where the listener is attached. The
	 * button must be set before the animation ends, because onAnimationEnd uses it without a
	 * check.
	 */
	public Animation.AnimationListener setButton(Button button) {
		this.button = button;
		return this;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.button.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
