/*
 * Spins the current thread's Looper re-entrantly until quitNestedLoop posts a LoopQuitRunnable,
 * whose exception ends the innermost loop. nesting counts the loops still running, so a quit with
 * none running posts nothing.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Looper;

import org.fenmevex.moml.webkit.pub.core.AgateObject;

/**
 * Runs a nested message loop until quitNestedLoop is called.
 */
public class SyncWaiter {
    final AgateObject.SyncReturnValue result;
    int nesting;
    private Handler handler;

    public SyncWaiter(AgateObject.SyncReturnValue result) {
        this.result = result;
        // The Handler binds to the constructing thread's Looper, so the quit is delivered on that
        // thread.
        handler = new Handler();
    }

    public void runNestedLoop() {
        this.nesting++;
        try {
            Looper.loop();
        } catch (SyncWaiterQuitException t) {
            // ok
        }
        nesting--;
    }

    public void quitNestedLoop() {
        if (nesting > 0) {
            this.handler.post(new LoopQuitRunnable(this));
        }
    }
}
