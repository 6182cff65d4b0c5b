/*
 * Receives the message filled in by requestFocusNodeHref for an image link. It forwards the
 * message's "url" entry as an onCreateWindow event tagged with the image-anchor hit type.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

class HrefMessageHandler extends Handler
{
	HrefMessageHandler(WebViewChromeClient owner)
	{
		super();
		this.owner = owner;
	}

	final WebViewChromeClient owner;
	
	@Override
	public void handleMessage(Message msg)
	{
		String url = (String) msg.getData().get("url");

		owner.webView.fireEvent("onCreateWindow", String.valueOf(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE), url);
	}
}
