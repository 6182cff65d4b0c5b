package org.fenmevex.moml.framework.pub.ui;

/**
 * Shows how far a web view has loaded its page.
 */
public interface MOMLWebViewLoadingProgress {

	/**
	 * progress runs from 0 to 100.
	 */
	void setProgress(int progress);
}
