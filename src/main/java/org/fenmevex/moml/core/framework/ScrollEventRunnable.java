/*
 * Fires the scroll view's onScroll script with the current horizontal and vertical scroll offsets,
 * each divided by the matching parent size ratio, and then clears the scroll-event-pending flag.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIScrollView;

public class ScrollEventRunnable implements Runnable {

	public ScrollEventRunnable(MOMLUIScrollView scrollView) {
		this.scrollView = scrollView;
	}

	final MOMLUIScrollView scrollView;

	@Override
	public void run() {
		// An axis without its own scroll view reports 0.
		float xRatio = 0;
		if (MOMLUIScrollView.getHorizontalScrollView(scrollView) != null) {
			xRatio = MOMLUIScrollView.getHorizontalScrollView(scrollView).getScrollX() / scrollView.getParentWidthRatio();
		}

		float yRatio = 0;
		if (MOMLUIScrollView.getVerticalScrollView(scrollView) != null) {
			yRatio = MOMLUIScrollView.getVerticalScrollView(scrollView).getScrollY() / scrollView.getParentHeightRatio();
		}

		String javascript = scrollView.getAttrValue("onScroll");
		scrollView.fireEventWithScript("onScroll", javascript, String.valueOf(xRatio), String.valueOf(yRatio));
		// The flag is cleared only after the script has fired.
		MOMLUIScrollView.setScrollEventPending(scrollView, false);
	}
}
