/*
 * Handler callback that runs the manager's queued layouts, then clears the scheduled flag so later
 * additions post again.
 */
package org.fenmevex.moml.core.framework;

class LayoutRunnable implements Runnable {

	final MOMLUIManager manager;

	LayoutRunnable(MOMLUIManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.layoutPendingViews();
		manager.layoutPending = false;
	}
}
