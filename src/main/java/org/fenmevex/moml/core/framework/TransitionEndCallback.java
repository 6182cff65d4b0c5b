/*
 * Transition listener that, once the animation ends, logs it and resets the state of the starting
 * task's decorator, passing false.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.webkit.pub.ui.TransitionWebViewClientDecorator;

/**
 * Called when the page transition has ended.
 * 
 */
class TransitionEndCallback
implements TransitionListener {
	final TransitionStartTask starter;

	TransitionEndCallback(TransitionStartTask starter) {
		this.starter = starter;
	}

	@Override
	public void onEnd() {
		GatedLog.logDebug(TransitionWebViewClientDecorator.TAG, "!!!!! transition end !!!!!");
		TransitionWebViewClientDecorator.resetStateFor(starter.decorator, false);
	}
}// end class
