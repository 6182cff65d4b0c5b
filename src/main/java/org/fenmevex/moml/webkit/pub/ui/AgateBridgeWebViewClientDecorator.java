/*
 * Wraps another WebViewClient. It creates an AgateObject bridge for the web view when it is
 * constructed, and injects the bridge script into each page once that page finishes loading.
 */
package org.fenmevex.moml.webkit.pub.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.fenmevex.moml.core.framework.WebKitObjectManager;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;
import org.fenmevex.moml.framework.pub.ui.WebViewClientDecorator;
import org.fenmevex.moml.webkit.pub.core.AgateObject;

public class AgateBridgeWebViewClientDecorator extends WebViewClientDecorator {
	public static String TAG = "AgateBridgeWebViewClientDecorator";
	private AgateObject agateObject;
	private MOMLUIWebView webView;
	private MOMLContext context;
	
	public AgateBridgeWebViewClientDecorator(final MOMLContext momlContext, final MOMLUIWebView momluiWebView, final WebViewClient webViewClient) {
		super(webViewClient);
		this.context = momlContext;
		this.webView = momluiWebView;
		// MOMLUIAgateWebView later reads this same instance through getAgateObject to run scripts
		// and collect their results.
		this.agateObject = WebKitObjectManager.getInstance(momlContext).createBridge(momluiWebView);
	}

	public AgateObject getAgateObject() {
		return this.agateObject;
	}

	@Override
	public void onPageFinished(final WebView webView, final String url) {
		// Injection happens before delegating, so it runs ahead of the wrapped client's own
		// onPageFinished handling.
		WebKitObjectManager.getInstance(this.context).injectBridgeScript(this.webView);
		super.onPageFinished(webView, url);
	}
}
