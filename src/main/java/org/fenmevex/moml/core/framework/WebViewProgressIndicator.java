/*
 * Shows page-load progress as a thin bar across the top of a web view. setProgress stores the
 * value, and the bar's fill drawable reads it on each draw to set its alpha. The bar is created
 * lazily when the view's loadingIndicator attribute is progressBar, and removed at 100.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;
import org.fenmevex.moml.framework.pub.ui.MOMLWebViewLoadingProgress;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class WebViewProgressIndicator implements MOMLWebViewLoadingProgress {
	
	final MOMLUIWebView parentView;
	int progress;
	private MOMLUIWebView webView;
	private ProgressBar progressBar;
	
	public WebViewProgressIndicator(MOMLUIWebView parentView, MOMLUIWebView webView) {
		this.parentView = parentView;
		this.webView = webView;
	}
	
	@Override
	public void setProgress(int progress) {
		// Stored before any branch, so ProgressAlphaDrawable sees the latest value even when no
		// bar is updated.
		this.progress = progress;
		// A bar removed at 100 is created again if a later call reports less than 100.
		if (progress == 100) {
			if (progressBar != null) {
				webView.removeView(progressBar);
				progressBar = null;
			}
			
		}
		else if (MOMLMisc.equalsOrBothEmpty(webView.getAttrValue("loadingIndicator"), "progressBar")) {
			if (progressBar == null) {
				progressBar = new ProgressBar(this.webView.getContext(), null, android.R.attr.progressBarStyleHorizontal);
				// Full width, 10 pixels tall, pinned to the top left of the web view.
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 10, Gravity.TOP | Gravity.LEFT);
				webView.addView(progressBar, layoutParams);
				
				ProgressAlphaDrawable foregroundColor = new ProgressAlphaDrawable(this, Color.argb(255, 100, 200, 255));
				ClipDrawable fill = new ClipDrawable(foregroundColor, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				ColorDrawable track = new ColorDrawable(Color.argb(255, 110, 110, 110));
				// Grey track below and clipped fill above. setMax(100) lets progress act directly
				// as a percentage.
				Drawable[] layers = {track, fill};
				LayerDrawable layerDrawable = new LayerDrawable(layers);
				progressBar.setProgressDrawable(layerDrawable);
				progressBar.setMax(100);
			}
			
			progressBar.setProgress(progress);
		}
	}
}
