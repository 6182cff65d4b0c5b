/*
 * Computes the list's vertical scroll offset in pixels from item heights and posts it as a scroll
 * event with x set to 0.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.widget.AbsListView;

import org.fenmevex.moml.framework.pub.ui.MOMLUIList;

public class ListScrollListener implements AbsListView.OnScrollListener {

	final MOMLUIList list;

    public ListScrollListener(MOMLUIList _list)
    {
    	list = _list;
    }

    public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, int totalItemCount)
    {
        View item= view.getChildAt(0);
    	int top=0;
        if (item==null) return;
        // The offset starts at how far the first visible item sits above the top, then adds each
        // earlier item's remembered height. For example, item 3 scrolled 20 px, with items 0 to 2
        // stored at 50 px each, gives 170.
        top = -item.getTop();

        // remember item heights to sum up the scroll offset
        list.extraMap.put(firstVisibleItem, item.getHeight());
        for (int i = 0; i < firstVisibleItem; i ++)
        {
        	// Items never seen have no stored height and add nothing, so the offset can be short
        	// until those items have been shown.
        	if(list.extraMap.get(i)!=null)
            top += list.extraMap.get(i);
        }

        MOMLUIList.postScrollEvent(list, 0, top);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}
};
