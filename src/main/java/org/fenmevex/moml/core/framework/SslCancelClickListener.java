/*
 * Dialog click handler for an SSL error prompt. Any button it is attached to calls cancel on the
 * stored SslErrorHandler, so the WebView abandons the load that hit the error.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import org.fenmevex.moml.framework.pub.ui.MOMLWebViewClient;

public class SslCancelClickListener implements DialogInterface.OnClickListener {
	final MOMLWebViewClient client;
	private final SslErrorHandler sslHandler;
	
	public SslCancelClickListener(MOMLWebViewClient client, SslErrorHandler sslHandler) {
		this.client = client;
		this.sslHandler = sslHandler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		sslHandler.cancel();
	}
}
