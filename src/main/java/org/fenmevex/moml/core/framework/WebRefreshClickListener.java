/*
 * Refresh button listener that reloads the web view through its refresh method.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

public class WebRefreshClickListener implements View.OnClickListener {
	public WebRefreshClickListener(MOMLUIWebView webView) {
		this.webView = webView;
	}
	
	final MOMLUIWebView webView;

	@Override
	public void onClick(View v) {
			this.webView.refresh();
	}
}
