package org.fenmevex.moml.core.framework;

/**
 * Clears the history of the webView.
 * 
 */
class ClearHistoryTask
implements Runnable {
	final RedirectWithBaseUrlClient owner;

	ClearHistoryTask(RedirectWithBaseUrlClient owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Posted by RedirectWithBaseUrlClient 100 ms after the stored HTML is loaded.
		owner.agateView.getWebView().clearHistory();
	}
}// end class
