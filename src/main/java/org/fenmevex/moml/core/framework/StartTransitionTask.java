/*
 * Runs startDelay ms after the first GL frame. It restarts the clock, hides fromView behind the GL
 * surface and sets phase to 1 so that progress begins to grow.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

class StartTransitionTask implements Runnable {
    final GLTransitionRenderer renderer;

    StartTransitionTask(GLTransitionRenderer renderer) {
        this.renderer = renderer;
    }

    public void run() {
        // startTime is assigned before phase, so the clock is in place when onDrawFrame switches
        // to updateProgress.
        renderer.startTime = System.currentTimeMillis();
        renderer.fromView.setVisibility(View.INVISIBLE);
        renderer.phase = 1;
    }
}
