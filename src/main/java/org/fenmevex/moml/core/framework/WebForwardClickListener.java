/*
 * Forward button listener that moves the web view forward in its history and then calls
 * backForward, in that order.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

public class WebForwardClickListener implements View.OnClickListener {
	public WebForwardClickListener(MOMLUIWebView webView) {
		this.webView = webView;
	}
	
	final MOMLUIWebView webView;

	@Override
	public void onClick(View v) {
			this.webView.forward();
			this.webView.backForward();
	}
}
