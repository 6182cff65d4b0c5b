/*
 * Runnable whose run turns off the first-load flag of the given decorator through the decorator's
 * static setter; it holds only that decorator reference.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.webkit.pub.ui.TransitionWebViewClientDecorator;

/**
 * Clears the first-load state of the decorator.
 * 
 */
public class ClearTransitionTask
implements Runnable {
	final TransitionWebViewClientDecorator decorator;

	public ClearTransitionTask(TransitionWebViewClientDecorator decorator) {
		this.decorator = decorator;
	}

	@Override
	public void run() {
		TransitionWebViewClientDecorator.setFirstLoad(decorator, false);
	}
}// end class
