package org.fenmevex.moml.core.framework;

import android.app.Activity;

import org.fenmevex.moml.framework.pub.core.MOMLBaseActivity;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

/**
 * Pauses and resumes a web view (its timers, media and scripts) with the activity.
 */
public class WebViewLifecycleCallbacks implements MOMLBaseActivity.ActivityLifecycleCallbacks {
	final MOMLUIWebView webView;

	public WebViewLifecycleCallbacks(MOMLUIWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		webView.onResumeWebView();
	}

	@Override
	public void onActivityPaused(Activity activity) {
		webView.onPauseWebView();
	}
}
