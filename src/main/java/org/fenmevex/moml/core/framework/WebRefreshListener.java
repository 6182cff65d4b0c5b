/*
 * Responds to a swipe-to-refresh gesture by posting a WebRefreshEventRunnable to the web view's
 * handler 10 ms later. This happens only when an onRefresh script is set, so the script is read
 * again when it fires.
 */
package org.fenmevex.moml.core.framework;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class WebRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	public WebRefreshListener(MOMLUIWebView webView) {
		this.webView = webView;
	}
	
	final MOMLUIWebView webView;

	@Override
	public void onRefresh() {
		String javascript = this.webView.getAttrValue("onRefresh");
		if (MOMLMisc.isNotEmpty(javascript)) {
			this.webView.getHandler().postDelayed(new WebRefreshEventRunnable(WebRefreshListener.this), 10);
		}
	}
}
