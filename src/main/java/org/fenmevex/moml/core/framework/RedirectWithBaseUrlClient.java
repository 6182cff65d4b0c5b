/*
 * Web view client decorator that recovers failed loads of urls held in the view's pending HTML
 * map. On such an error it goes back one history step when it can, then loads the stored HTML with
 * a base url taken from the failing url after its prefix. Page starts pass straight to the wrapped
 * client.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.fenmevex.moml.framework.pub.ui.WebViewClientDecorator;
import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

public class RedirectWithBaseUrlClient extends WebViewClientDecorator {
	final MOMLUIAgateWebView agateView;

	public RedirectWithBaseUrlClient(final MOMLUIAgateWebView agateView, WebViewClient client) {
		super(client);
		this.agateView = agateView;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		String html = (String) agateView.pendingHtml.get(failingUrl);
		if (html != null) {
			boolean goBack = view.canGoBack();
			if (goBack) {
				view.goBack();
			}
			// The base url is whatever follows the redirectbysrcwithbaseurl: prefix; the prefix
			// length is cut off as is, so the failing url is expected to start with it.
			String baseUrl = failingUrl.substring("redirectbysrcwithbaseurl:".length());
			view.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", failingUrl);
			// When there was no page to go back to, the history is cleared 100 ms later so that
			// back navigation cannot return to the failed url.
			if (!goBack) {
				new Handler().postDelayed(new ClearHistoryTask(this), 100);
			}
		}
	}
}// end class
