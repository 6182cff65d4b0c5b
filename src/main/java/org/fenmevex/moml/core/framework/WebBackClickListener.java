/*
 * Back button listener that navigates the web view back and then calls backForward, in that order.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

public class WebBackClickListener implements View.OnClickListener {
	public WebBackClickListener(MOMLUIWebView webView) {
		this.webView = webView;
	}
	
	final MOMLUIWebView webView;

	@Override
	public void onClick(View v) {
			this.webView.back();
			this.webView.backForward();
	}
}
