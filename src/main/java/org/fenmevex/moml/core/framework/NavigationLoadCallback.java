/*
 * Completion hook for a view item's page load: on success it shows the pending item, and on either
 * outcome it releases the busy count that showItem took.
 */
package org.fenmevex.moml.core.framework;

class NavigationLoadCallback implements CompletionCallback {
	final NavigationWindowManager manager;

	NavigationLoadCallback(NavigationWindowManager manager) {
		this.manager=manager;
	}

	@Override
	public void onResult(boolean result) {
		// The manager shows whichever item is pending when the load finishes, which may be a later
		// request than the one that started it.
		if(result) manager.applyPendingItem();
		manager.context.getBusyCounter().decrementBusy();
	}
}
