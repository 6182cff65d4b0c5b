/*
 * Runnable that passes a page-load progress value to the web view's loading progress indicator,
 * and does nothing when the view has no indicator.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;
import org.fenmevex.moml.framework.pub.ui.MOMLWebViewLoadingProgress;

public class WebProgressRunnable implements Runnable {
	public WebProgressRunnable(MOMLUIWebView webView, int newProgress) {
		this.webView = webView;
		this.progress = newProgress;
	}

	final MOMLUIWebView webView;
	private final int progress;

	@Override
	public void run() {
		MOMLWebViewLoadingProgress loadingProgress = this.webView.getLoadingProgress();
		if (loadingProgress != null) {
			loadingProgress.setProgress(this.progress);
		}
	}

}
