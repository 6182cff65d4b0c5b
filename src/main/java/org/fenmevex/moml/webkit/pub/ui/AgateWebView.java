package org.fenmevex.moml.webkit.pub.ui;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView of the Agate web views. The bridge object, its script and the overlays are attached
 * by MOMLUIAgateWebView and its clients; OverlayWebView adds the overlay refresh.
 */
public class AgateWebView extends WebView {

	public AgateWebView(Context context) {
		super(context);
	}
}
