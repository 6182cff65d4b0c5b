/*
 * ProgressChromeClient posts this on the main UI handler; run looks up that client owner's overlay
 * controller.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

/**
 * Refreshes the overlay after a progress change.
 */
class ProgressRedrawRunnable implements Runnable {
    final ProgressChromeClient client;

    ProgressRedrawRunnable(ProgressChromeClient client) {
        this.client = client;
    }

    public void run() {
        MOMLUIAgateWebView.overlayControllerOf(client.owner).refresh();
    }
}
