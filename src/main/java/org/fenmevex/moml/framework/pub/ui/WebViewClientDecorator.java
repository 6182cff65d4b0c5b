/*
 * Forwards each overridden WebViewClient callback to a wrapped client, or to WebViewClient's own
 * behaviour when no client is wrapped. Every override except onLoadResource first writes a debug
 * line under the "deco" tag. The two boolean callbacks pass the wrapped client's answer straight
 * back to the WebView. Because the class is abstract, a subclass can override single callbacks and
 * still call super to keep this forwarding.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.fenmevex.moml.core.framework.GatedLog;

public abstract class WebViewClientDecorator extends WebViewClient {

	/**
	 * Client that receives every forwarded call. It may be null. Each method reads it at call
	 * time, so a subclass can replace or clear it between callbacks.
	 */
	protected WebViewClient delegate;

	/**
	 * A null delegate is accepted; every callback then goes to the WebViewClient base
	 * implementation.
	 */
	public WebViewClientDecorator(WebViewClient delegate) {
		this.delegate = delegate;
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		// The URL is included in the log here, as it is for page start, page finish and URL
		// loading; the other callbacks log only their name.
		GatedLog.logDebug("deco", "doUpdateVisitedHistory : " + url);
		if (delegate != null) {
			delegate.doUpdateVisitedHistory(view, url, isReload);
		} else {
			super.doUpdateVisitedHistory(view, url, isReload);
		}
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		GatedLog.logDebug("deco", "onFormResubmission");
		if (delegate != null) {
			delegate.onFormResubmission(view, dontResend, resend);
		} else {
			super.onFormResubmission(view, dontResend, resend);
		}
	}

	/**
	 * This is the only override that writes no log line before forwarding.
	 */
	@Override
	public void onLoadResource(WebView view, String url) {
		if (delegate != null) {
			delegate.onLoadResource(view, url);
		} else {
			super.onLoadResource(view, url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		GatedLog.logDebug("deco", "onPageFinished : " + url);
		if (delegate != null) {
			delegate.onPageFinished(view, url);
		} else {
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		GatedLog.logDebug("deco", "onPageStarted : " + url);
		if (delegate != null) {
			delegate.onPageStarted(view, url, favicon);
		} else {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		GatedLog.logDebug("deco", "onReceivedError");
		if (delegate != null) {
			delegate.onReceivedError(view, errorCode, description, failingUrl);
		} else {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		GatedLog.logDebug("deco", "onReceivedHttpAuthRequest");
		if (delegate != null) {
			delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
		} else {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}

	/**
	 * The SslErrorHandler is passed on unchanged, so the proceed-or-cancel choice rests with
	 * whichever client receives it.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		GatedLog.logDebug("deco", "onReceivedSslError");
		if (delegate != null) {
			delegate.onReceivedSslError(view, handler, error);
		} else {
			super.onReceivedSslError(view, handler, error);
		}
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		GatedLog.logDebug("deco", "onScaleChanged");
		if (delegate != null) {
			delegate.onScaleChanged(view, oldScale, newScale);
		} else {
			super.onScaleChanged(view, oldScale, newScale);
		}
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg,
			Message continueMsg) {
		GatedLog.logDebug("deco", "onTooManyRedirects");
		if (delegate != null) {
			delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
		} else {
			super.onTooManyRedirects(view, cancelMsg, continueMsg);
		}
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		GatedLog.logDebug("deco", "onUnhandledKeyEvent");
		if (delegate != null) {
			delegate.onUnhandledKeyEvent(view, event);
		} else {
			super.onUnhandledKeyEvent(view, event);
		}
	}

	/**
	 * The returned flag decides whether the WebView handles the key itself. It comes from the
	 * delegate when one is set, otherwise from the base class.
	 */
	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		GatedLog.logDebug("deco", "shouldOverrideKeyEvent");
		if (delegate != null) {
			return delegate.shouldOverrideKeyEvent(view, event);
		} else {
			return super.shouldOverrideKeyEvent(view, event);
		}
	}

	/**
	 * The result is returned as given, so whether the WebView loads the URL itself depends wholly
	 * on the delegate, or on the base class when there is none.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		GatedLog.logDebug("deco", "shouldOverrideUrlLoading : " + url);
		if (delegate != null) {
			return delegate.shouldOverrideUrlLoading(view, url);
		} else {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

}
