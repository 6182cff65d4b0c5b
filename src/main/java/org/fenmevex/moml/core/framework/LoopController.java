package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs nested Looper.loop() calls so a caller can wait for a callback without returning to the
 * outer loop.
 */
class LoopController {
	final PermissionManager owner;
	int depth;

	LoopController(PermissionManager owner) {
		this.owner = owner;
		// The Handler binds to the looper of the constructing thread. quitLoop posts to that
		// thread, so that must be the thread calling runLoop.
		this.handler = new Handler();
	}

	// Runs a nested message loop; quitLoop() ends it by posting a task that throws out of it.
	public void runLoop() {
		depth++;
		try {
			Looper.loop();
		} catch (LoopQuitException e) {
		}
		depth--;
	}

	/**
	 * If no loop is running, nothing is posted, so an early quit is not kept for a later runLoop.
	 */
	public void quitLoop() {
		if (depth > 0) {
			handler.post(new QuitLoopTask(this));
		}
	}

	private Handler handler;
}
