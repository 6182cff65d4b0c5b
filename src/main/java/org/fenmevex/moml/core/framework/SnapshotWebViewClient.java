/*
 * Web view client decorator that hides a page load behind a still snapshot. When a page starts
 * with a positive url delay, it captures the web view into an ImageView placed above it and makes
 * the web view nearly transparent, or shifts it aside. When the page finishes, RevealPageTask runs
 * after the largest delay seen. revealPage then lifts the web view's alpha slightly and posts
 * RemoveSnapshotTask 300 ms later, which drops the snapshot and resets the delay.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.reflect.Method;

import org.fenmevex.moml.framework.pub.ui.WebViewClientDecorator;
import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

/**
 * Provides functions related to visibilities of webView on page load.
 * 
 */
public class SnapshotWebViewClient extends WebViewClientDecorator {
	final MOMLUIAgateWebView agateView;
	/**
	 * Largest url delay seen since the last snapshot removal, in ms; RemoveSnapshotTask resets it
	 * to 0.
	 */
	long maxDelay;
	ImageView snapshotView;

	public SnapshotWebViewClient(final MOMLUIAgateWebView agateView, WebViewClient client) {
		super(client);
		this.agateView = agateView;
	}

    /**
     * Sets the alpha of the view through reflection, since setAlpha is not available on every platform version.
     * @param view
     * @param alpha
     * @return true if the alpha could be set
     */
    final boolean setViewAlpha(View view, float alpha) {
    	try {
    		// getMethod throws instead of returning null when setAlpha is absent, and the catch
    		// turns that, or a failed invoke, into false.
    		Method m = View.class.getMethod("setAlpha", float.class);
    		if (m != null) {
    			m.invoke(view, Float.valueOf(alpha));
    			return true;
    		}
    	} catch (Exception e) { /* Ignored */ }
    	return false;
    }

	public void revealPage() {
		if (snapshotView != null) {
			WebView webView = agateView.getWebView();
			setViewAlpha(webView, 0.03f);
			agateView.getMomlContext().mainUIHandler.postDelayed(new RemoveSnapshotTask(this), 300);
		}
	}

	@Override
    public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		if (snapshotView != null) {
			agateView.getMomlContext().mainUIHandler.postDelayed(new RevealPageTask(this), maxDelay);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Delays accumulate by maximum, so a start with 200 ms followed by one with 500 ms makes
		// the reveal wait 500 ms.
		maxDelay = Math.max(maxDelay, MOMLUIAgateWebView.urlDelayOf(agateView, url));
		// Only one snapshot exists at a time; another start while it is shown only raises
		// maxDelay.
		if (snapshotView == null && maxDelay > 0) {
			snapshotView = new ImageView(agateView.getContext());
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP + Gravity.LEFT);
			WebView webView = agateView.getWebView();
	        int snapCnt = agateView.indexOfChild(webView);
	        
	        Bitmap bmp = TransitionManager.captureView(webView, webView.getWidth(), webView.getHeight());

        	snapshotView.setImageBitmap(bmp);
	        // Inserting at the web view's index plus one puts the snapshot directly above the web
	        // view.
	        agateView.addView(snapshotView, snapCnt + 1, layoutParams);

			int width = webView.getWidth();
			int height = webView.getHeight();
			if (!(setViewAlpha(webView, 0.001f))) {
				// setAlpha unavailable: push the web view out of sight with margins instead.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height,
						Gravity.TOP + Gravity.LEFT);
				// The margins leave one pixel of the web view inside its parent; for a 480x800
				// view they are 799 on top and 479 on the left.
				lp.topMargin = height - 1;
				lp.leftMargin = width - 1;
				webView.setLayoutParams(lp);
			}
		}
		// Unlike in onPageFinished, the wrapped client is called last here, after the snapshot is
		// in place.
		super.onPageStarted(view, url, favicon);
	}
}
