/*
 * Vertical scroll view for a MOMLUIScrollView. It lets touches on a scrollable child pass through
 * to that child instead of starting its own drag, and it reports each scroll change back to the
 * scroll view.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

import org.fenmevex.moml.framework.pub.ui.MOMLUIScrollView;

public class InterceptScrollView extends ScrollView {
	final MOMLUIScrollView scrollView;

	public InterceptScrollView(MOMLUIScrollView scrollView, Context context) {
		super(context);
		this.scrollView = scrollView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float xPixel = ev.getX();
		float yPixel = ev.getY();
		// Offsets are read from whichever of the horizontal and vertical views exist; a missing
		// view adds nothing. This keeps the tested point in content coordinates, e.g. y=40 with
		// scrollY=500 becomes 540.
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
