/*
 * Runnable that frees cached item views across the whole navigation tree, starting from the
 * manager's root.
 */
package org.fenmevex.moml.core.framework;

class CacheCleanupTask implements Runnable {
	final NavigationWindowManager manager;

	CacheCleanupTask(NavigationWindowManager manager) {
		this.manager=manager;
	}

	public void run() {
		manager.releaseViews(manager.rootItem);
	}
}
