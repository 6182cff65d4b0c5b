/*
 * Last step of a GL transition, posted by ShowTargetTask on the renderer's handler: it takes the
 * GL surface out of the layout, frees the renderer's bitmaps and drawer, calls the listener, then
 * unregisters both views.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.ViewGroup;

class CleanupTask implements Runnable {
    final ShowTargetTask owner;

    CleanupTask(ShowTargetTask owner) {
        this.owner = owner;
    }

    public void run() {
        owner.renderer.glView.setVisibility(View.INVISIBLE);
        ((ViewGroup)owner.renderer.glView.getParent()).removeView(owner.renderer.glView);
        if(owner.renderer.hasOverlay) {
            owner.renderer.layout.removeView(owner.renderer.overlayView);
            owner.renderer.overlayView.setBackgroundDrawable(null);
        }
        owner.renderer.release();
        // onEnd runs before unregister, so the listener still finds both views registered.
        if (owner.renderer.listener != null) owner.renderer.listener.onEnd();
        TransitionManager.unregister(owner.renderer.fromView);
        TransitionManager.unregister(owner.renderer.toView); 
    }
}
