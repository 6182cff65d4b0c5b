package org.fenmevex.moml.framework.pub.ui;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Forwards the WebChromeClient callbacks that WebViewChromeClient handles to the wrapped delegate,
 * or to the WebChromeClient default when there is none, so subclasses override one callback and
 * keep the rest. Twin of WebViewClientDecorator.
 * <p>
 * It also carries callbacks that WebChromeClient has no public form of: the file chooser of old
 * web views (openFileChooser) and the permission request of a page (onPermissionRequestCompat,
 * reached through WebChromeClientDecoratorAPI21). They go to a delegate that is a decorator too.
 */
public class WebChromeClientDecorator extends WebChromeClient {

	/**
	 * May be null.
	 */
	protected WebChromeClient delegate;

	public WebChromeClientDecorator(WebChromeClient delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (delegate != null) {
			delegate.onProgressChanged(view, newProgress);
		} else {
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		if (delegate != null) {
			return delegate.onJsAlert(view, url, message, result);
		}
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		if (delegate != null) {
			return delegate.onJsConfirm(view, url, message, result);
		}
		return super.onJsConfirm(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
			JsPromptResult result) {
		if (delegate != null) {
			return delegate.onJsPrompt(view, url, message, defaultValue, result);
		}
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (delegate != null) {
			delegate.onShowCustomView(view, callback);
		} else {
			super.onShowCustomView(view, callback);
		}
	}

	@Override
	public void onHideCustomView() {
		if (delegate != null) {
			delegate.onHideCustomView();
		} else {
			super.onHideCustomView();
		}
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		if (delegate != null) {
			return delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		if (delegate != null) {
			delegate.onGeolocationPermissionsShowPrompt(origin, callback);
		} else {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}

	@Override
	public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
		if (delegate != null) {
			return delegate.onShowFileChooser(view, callback, params);
		}
		return super.onShowFileChooser(view, callback, params);
	}

	/**
	 * A page asks for a resource such as the camera. With nobody to handle it, it is denied.
	 */
	public void onPermissionRequestCompat(Object request) {
		if (delegate instanceof WebChromeClientDecorator) {
			((WebChromeClientDecorator) delegate).onPermissionRequestCompat(request);
		} else if (request instanceof android.webkit.PermissionRequest) {
			((android.webkit.PermissionRequest) request).deny();
		}
	}

	public void openFileChooser(ValueCallback filePathCallback) {
		if (delegate instanceof WebChromeClientDecorator) {
			((WebChromeClientDecorator) delegate).openFileChooser(filePathCallback);
		}
	}

	public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
		if (delegate instanceof WebChromeClientDecorator) {
			((WebChromeClientDecorator) delegate).openFileChooser(filePathCallback, acceptType);
		}
	}

	public void openFileChooser(ValueCallback filePathCallback, String acceptType, String capture) {
		if (delegate instanceof WebChromeClientDecorator) {
			((WebChromeClientDecorator) delegate).openFileChooser(filePathCallback, acceptType, capture);
		}
	}
}
