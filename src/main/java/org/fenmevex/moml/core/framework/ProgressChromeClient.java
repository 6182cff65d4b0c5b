/*
 * Wraps another WebChromeClient. Each progress callback is passed on to it, written to the owner's
 * loading progress, and then followed by an overlay refresh posted through ProgressRedrawRunnable.
 */
package org.fenmevex.moml.core.framework;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.fenmevex.moml.framework.pub.ui.WebChromeClientDecorator;
import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

/**
 * Intercepts progress callbacks so we can repaint overlay
 *
 */
public class ProgressChromeClient extends WebChromeClientDecorator {
    final MOMLUIAgateWebView owner;

    public ProgressChromeClient(MOMLUIAgateWebView owner,
                                WebChromeClient other) {
        super(other);
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The wrapped client sees the new progress before the owner's progress indicator is
        // updated.
        super.onProgressChanged(view, newProgress);
        owner.getLoadingProgress().setProgress(newProgress);
        // refresh the overlay on the UI thread
        this.owner.getMomlContext().mainUIHandler
                .postDelayed(
                        new ProgressRedrawRunnable(this), 0);
    }
}
