package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

/**
 * Makes the button VISIBLE when its fade-in starts. Twin of HideButtonAnimationListener.
 */
public class ShowButtonAnimationListener implements Animation.AnimationListener {
	public ShowButtonAnimationListener(MOMLUIWebView webView) {
		this.webView = webView;
	}

	final MOMLUIWebView webView;
	Button button;

	/**
	 * Returns this, so it can be passed straight in as the listener.
	 */
	public Animation.AnimationListener setButton(Button button) {
		this.button = button;
		return this;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.button.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
