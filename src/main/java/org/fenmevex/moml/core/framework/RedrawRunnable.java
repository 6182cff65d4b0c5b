package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

/**
 * Refreshes the overlay after the OverlayWebView has been laid out.
 */
class RedrawRunnable implements Runnable {
    final OverlayWebView view;

    RedrawRunnable(OverlayWebView view) {
        this.view = view;
    }

    public void run() {
        MOMLUIAgateWebView.overlayControllerOf(view.owner)
                .refresh();
    }

}
