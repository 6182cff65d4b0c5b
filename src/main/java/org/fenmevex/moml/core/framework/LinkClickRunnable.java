/*
 * When run, fires onClickLink on the span's UI object, passing the span's link script and URL read
 * through MOMLURLSpan's static accessors.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLURLSpan;

public class LinkClickRunnable implements Runnable {
	
	final MOMLURLSpan span;

	public LinkClickRunnable(MOMLURLSpan theSpan) {
		span = theSpan;
	}

	@Override
	public void run() {
		MOMLURLSpan.getUiObject(span).fireEventWithScript("onClickLink", MOMLURLSpan.getLinkScript(span), MOMLURLSpan.getLinkUrl(span));
	}

}
