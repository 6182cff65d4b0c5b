package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;
import org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController;

/**
 * Re-runs the overlay script some time after a page has finished loading.
 * 
 */
class ShowOverlayTask
implements Runnable {
	final OverlayWebViewClient owner;

	ShowOverlayTask(OverlayWebViewClient owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Looks up the controller from the view when the task runs, not when it is posted.
		MOMLWebViewOverlayController overlayController = MOMLUIAgateWebView.overlayControllerOf(owner.agateView);
		overlayController.reinjectScript();
	}
}// end class
