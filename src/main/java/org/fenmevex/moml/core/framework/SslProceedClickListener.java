/*
 * Dialog click handler for an SSL error prompt. Any button it is attached to calls proceed on the
 * stored SslErrorHandler, letting the WebView keep loading despite the certificate error.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import org.fenmevex.moml.framework.pub.ui.MOMLWebViewClient;

public class SslProceedClickListener implements DialogInterface.OnClickListener {
	final MOMLWebViewClient client;
	private final SslErrorHandler sslHandler;
	
	public SslProceedClickListener(MOMLWebViewClient client, SslErrorHandler sslHandler) {
		this.client = client;
		this.sslHandler = sslHandler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		sslHandler.proceed();
	}
}
