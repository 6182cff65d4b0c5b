/*
 * Runnable that starts an innerCube page transition for a decorator. If the delay flag is set, it
 * clears the flag and returns, so one run is skipped. Otherwise it reads the web view's history
 * and records whether the current index fell below the last one. It stores the new index and url,
 * marks the decorator as captured, and animates from the snapshot and backdrop layouts to the web
 * view. TransitionEndCallback then resets the decorator.
 */
package org.fenmevex.moml.core.framework;

import android.webkit.WebBackForwardList;

import org.fenmevex.moml.webkit.pub.ui.TransitionWebViewClientDecorator;

/**
 * Performs transition animation on page load.
 * 
 */
public class TransitionStartTask
implements Runnable {
	final TransitionWebViewClientDecorator decorator;

	public TransitionStartTask(TransitionWebViewClientDecorator decorator) {
		this.decorator = decorator;
	}

	@Override
	public void run() {
		GatedLog.logDebug(TransitionWebViewClientDecorator.TAG, "!!!!! transition start !!!!!");
		if (TransitionWebViewClientDecorator.isTransitionDelayed(decorator)) {
			GatedLog.logDebug(TransitionWebViewClientDecorator.TAG, "!!!!! transition delayed !!!!!");
			TransitionWebViewClientDecorator.setTransitionDelayed(decorator, false);
			return;
		}
		WebBackForwardList history = TransitionWebViewClientDecorator.getWebView(decorator).copyBackForwardList();
		int currentIndex = history.getCurrentIndex();
		// a lower history index than before means the page was reached by going back
		TransitionWebViewClientDecorator.setWaiting(decorator, currentIndex < TransitionWebViewClientDecorator.getLastIndex(decorator));
		TransitionWebViewClientDecorator.setLastIndex(decorator, currentIndex);
		TransitionWebViewClientDecorator.setLastUrl(decorator, history.getCurrentItem().getUrl());
		// For example, last index 3 and current index 2 give back|right; a forward or same-index
		// load uses the empty default subtype.
		String transitionSubtype = (TransitionWebViewClientDecorator.isWaiting(decorator)) ? "back|right" : "";

		TransitionWebViewClientDecorator.setCaptured(decorator, true);
		TransitionManager.transition("innerCube", transitionSubtype, TransitionWebViewClientDecorator.getSnapshotLayout(decorator), TransitionWebViewClientDecorator.getBackdropLayout(decorator), TransitionWebViewClientDecorator.getWebView(decorator), false, new TransitionEndCallback(this));
	}
}// end class
