/*
 * LinearLayoutManager that lays out extra space beyond the screen so items are ready before they
 * scroll in, and that can lock vertical scrolling.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MOMLPreCachingLayoutManager extends LinearLayoutManager {
	/**
	 * -1 means unset; any value that is not positive falls back to 600 px in getExtraLayoutSpace.
	 */
	private int extraLayoutSpace = -1;
	private Context context;
	private boolean scrollLocked = false;

	public MOMLPreCachingLayoutManager(Context context) {
		super(context);
		this.context = context;
	}

	public MOMLPreCachingLayoutManager(Context context, int extraLayoutSpace) {
		super(context);
		this.context = context;
		this.extraLayoutSpace = extraLayoutSpace;
	}

	/**
	 * Leaves extraLayoutSpace at -1, so this constructor always starts with the 600 px default.
	 */
	public MOMLPreCachingLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
		this.context = context;
	}

	@Override
	public boolean canScrollVertically() {
		// While locked, vertical scrolling is refused; horizontal scrolling is not affected.
		if (this.scrollLocked) {
			return false;
		}
		return super.canScrollVertically();
	}

	@Override
	protected int getExtraLayoutSpace(RecyclerView.State state) {
		if (this.extraLayoutSpace > 0) {
			return this.extraLayoutSpace;
		}
		return 600;
	}

	public boolean isScrollLock() {
		return scrollLocked;
	}

	public void setExtraLayoutSpace(int extraLayoutSpace) {
		this.extraLayoutSpace = extraLayoutSpace;
	}

	public void setScrollLock(boolean locked) {
		this.scrollLocked = locked;
	}
}
