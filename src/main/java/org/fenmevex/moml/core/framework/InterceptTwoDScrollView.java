/*
 * Two-dimensional scroll view for a MOMLUIScrollView. It hands touches that hit a scrollable child
 * to that child instead of intercepting them, and it notifies the scroll view after every scroll
 * change.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.view.MotionEvent;

import org.fenmevex.moml.framework.pub.ui.MOMLUIScrollView;
import org.fenmevex.moml.framework.ui.TwoDScrollView;

public class InterceptTwoDScrollView extends TwoDScrollView {

	public InterceptTwoDScrollView(MOMLUIScrollView scrollView, Context context) {
		super(context);
		this.scrollView = scrollView;
	}

	final MOMLUIScrollView scrollView;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float xPixel = ev.getX();
		float yPixel = ev.getY();
		if (MOMLUIScrollView.getHorizontalScrollView(this.scrollView) != null) {
			xPixel += MOMLUIScrollView.getHorizontalScrollView(this.scrollView).getScrollX();
		}
		if (MOMLUIScrollView.getVerticalScrollView(this.scrollView) != null) {
			yPixel += MOMLUIScrollView.getVerticalScrollView(this.scrollView).getScrollY();
		}

		// A hit returns false so the child receives the gesture; otherwise TwoDScrollView's own
		// rule decides whether to take over the drag, after the offsets above have converted the
		// point to content coordinates.
		if (MOMLUIScrollView.hitTestScrollableChild(this.scrollView, MOMLUIScrollView.getContentWindow(this.scrollView), xPixel, yPixel)) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		MOMLUIScrollView.requestScrollEvent(this.scrollView);
	}
}
