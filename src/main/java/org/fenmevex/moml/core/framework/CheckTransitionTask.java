package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.webkit.pub.ui.TransitionWebViewClientDecorator;

/**
 * Runs the transition effect check of the decorator.
 * 
 */
public class CheckTransitionTask
implements Runnable {
	final TransitionWebViewClientDecorator decorator;

	public CheckTransitionTask(TransitionWebViewClientDecorator clientDecorator) {
		decorator = clientDecorator;
	}

	@Override
	public void run() {
		// Runs checkTransitionEffect on whichever thread this task is posted to.
		decorator.checkTransitionEffect();
	}
}// end class
