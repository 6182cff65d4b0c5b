/*
 * Web view client decorator that keeps a possibly null overlay controller in step with page loads.
 * When a page starts, it sets the controller's class-name filter to the new url and flushes
 * pending elements. When a page finishes, it removes the existing overlays, clears the named
 * entries and injects the script. It then posts a ShowOverlayTask that runs one second later on
 * the main UI handler.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.fenmevex.moml.framework.pub.ui.WebViewClientDecorator;
import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;
import org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController;

/**
 * Keeps the overlay controller in step with page loads.
 * 
 */
public class OverlayWebViewClient extends WebViewClientDecorator {
	final MOMLUIAgateWebView agateView;
	MOMLWebViewOverlayController overlayController;

	/**
	 * @param agateView
	 * @param client 
	 * @param agateOverlayController may be null
	 */
	public OverlayWebViewClient(final MOMLUIAgateWebView agateView, WebViewClient client, MOMLWebViewOverlayController agateOverlayController) {
		super(client);
		this.agateView = agateView;
		this.overlayController = agateOverlayController;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The wrapped client runs first in both callbacks, before any overlay work.
		super.onPageFinished(view, url);
		if (overlayController != null) {
			overlayController.removeOverlays();
			overlayController.getNamedEntries().clear();
			overlayController.injectScript();
			agateView.getMomlContext().mainUIHandler.postDelayed(new ShowOverlayTask(this), 1000);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (overlayController != null) {
        	overlayController.setClassNameFilter(url);
        	overlayController.flushPendingElements();
		}
	}

}
