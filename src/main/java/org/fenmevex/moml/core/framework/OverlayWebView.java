package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Canvas;

import org.fenmevex.moml.webkit.pub.ui.AgateWebView;
import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

/**
 * An AgateWebView that keeps the overlay of its MOMLUIAgateWebView up to date.
 */
public class OverlayWebView extends AgateWebView {
    final MOMLUIAgateWebView owner;
    boolean drawn;
    boolean redrawPending;
    private int lastContentHeight;
    private float lastScale;

    public OverlayWebView(MOMLUIAgateWebView owner,
                          Context context) {
        super(context);
        this.owner = owner;
    }

    /**
     * Refreshes the overlay when the content height or scale changes, and once
     * more shortly after they stop changing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = this.getContentHeight();
        float scale = getScale();
        if (h == lastContentHeight
                && lastScale == scale) {
            this.drawn = true;
            if (!redrawPending) {
                redrawPending = true;
                getHandler().postDelayed(new DelayedRedraw(this), 100);
            }

        } else {
            this.lastContentHeight = h;
            lastScale = scale;
            MOMLUIAgateWebView.overlayControllerOf(owner)
                    .refresh();
            drawn = false;
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // refresh the overlay after the layout has changed
        if (changed) {
            this.owner.getMomlContext().mainUIHandler
                    .post(new RedrawRunnable(this));
        }
    }
}
