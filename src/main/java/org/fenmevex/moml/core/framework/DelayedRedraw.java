package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

/**
 * Refreshes the overlay once the content of the OverlayWebView has stopped
 * changing.
 */
class DelayedRedraw implements Runnable {
    final OverlayWebView view;

    DelayedRedraw(OverlayWebView view) {
        this.view = view;
    }

    public void run() {
        view.redrawPending = false;
        if (view.drawn) {
            MOMLUIAgateWebView.overlayControllerOf(view.owner)
                    .refresh();
        }
    }
}
