/*
 * Horizontal scroll view for a MOMLUIScrollView. It declines to intercept touches that land on a
 * scrollable child, so the child can scroll itself, and it reports each scroll change back to the
 * scroll view.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import org.fenmevex.moml.framework.pub.ui.MOMLUIScrollView;

public class InterceptHorizontalScrollView extends HorizontalScrollView {
	final MOMLUIScrollView scrollView;

	public InterceptHorizontalScrollView(MOMLUIScrollView scrollView, Context context) {
		super(context);
		this.scrollView = scrollView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float xPixel = ev.getX();
		float yPixel = ev.getY();
		// Event coordinates are relative to the visible area. Adding the current scroll offsets
		// turns them into content coordinates; for example, a touch at x=50 with scrollX=300 tests
		// the point 350.
		if (MOMLUIScrollView.getHorizontalScrollView(this.scrollView) != null) {
			xPixel += MOMLUIScrollView.getHorizontalScrollView(this.scrollView).getScrollX();
		}
		if (MOMLUIScrollView.getVerticalScrollView(this.scrollView) != null) {
			yPixel += MOMLUIScrollView.getVerticalScrollView(this.scrollView).getScrollY();
		}
		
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
