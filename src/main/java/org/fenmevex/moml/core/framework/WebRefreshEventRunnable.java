/*
 * Fires the web view's onRefresh script with an empty argument; WebRefreshListener schedules it
 * after a swipe-to-refresh gesture.
 */
package org.fenmevex.moml.core.framework;

class WebRefreshEventRunnable implements Runnable {
	WebRefreshEventRunnable(WebRefreshListener webRefreshListener) {
		this.owner = webRefreshListener;
	}
	
	final WebRefreshListener owner;

	@Override
	public void run() {
		String javascript = this.owner.webView.getAttrValue("onRefresh");
		this.owner.webView.fireEventWithScript("onRefresh", javascript, "");
	}
}
