package org.fenmevex.moml.framework.pub.ui;

import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

/**
 * Outermost chrome client of a web view. It turns the permission request of API 21 into
 * onPermissionRequestCompat of the decorators it wraps.
 */
public class WebChromeClientDecoratorAPI21 extends WebChromeClientDecorator {

	public WebChromeClientDecoratorAPI21(WebChromeClient delegate) {
		super(delegate);
	}

	@Override
	public void onPermissionRequest(PermissionRequest request) {
		onPermissionRequestCompat(request);
	}
}
