/*
 * Posted by onDrawFrame when progress reaches 1. It makes toView visible on the handler thread,
 * adds the overlay if there is one, then posts CleanupTask, so toView is already showing when the
 * GL surface is removed.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

class ShowTargetTask implements Runnable {
    final GLTransitionRenderer renderer;

    ShowTargetTask(GLTransitionRenderer renderer) {
        this.renderer = renderer;
    }

    public void run() {
        renderer.toView.setVisibility(View.VISIBLE);
        if(renderer.hasOverlay)
            renderer.layout.addView(renderer.overlayView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        renderer.handler.post(new CleanupTask(this));
      
    }
}
