package org.fenmevex.moml.core.framework;

/**
 * Displays the webView when required.
 * 
 */
class RevealPageTask
implements Runnable {
	/**
	 * Posted by onPageFinished and runs revealPage after maxDelay ms.
	 */
	final SnapshotWebViewClient owner;

	RevealPageTask(SnapshotWebViewClient owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.revealPage();
	}
}// end class
