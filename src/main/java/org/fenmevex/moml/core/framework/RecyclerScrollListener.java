/*
 * Forwards each recycler scroll step to the list as a scroll event carrying that step's dx and dy
 * deltas, not an absolute offset.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.fenmevex.moml.framework.pub.ui.MOMLUIList2;

public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

	final MOMLUIList2 list;

    public RecyclerScrollListener(MOMLUIList2 _list)
    {
    	super();
    	list = _list;
    }

    public void onScrolled(RecyclerView view, int dx, int dy)
    {
        super.onScrolled(view, dx, dy);
        View item = view.getChildAt(0);
    	// A recycler view with no first child posts no event.
    	if (item == null) return;
        item.getTop();
        MOMLUIList2.postScrollEvent(list, dx, dy);
    }

    public void onScrollStateChanged(RecyclerView view, int newState)
    {
    	super.onScrollStateChanged(view, newState);
    }
};
