/*
 * Swipe-refresh listener for a MOMLUIList2. When the list's onRefresh attribute is non-empty, it
 * posts a RecyclerRefreshTask to the list's handler after 10 milliseconds; otherwise it does
 * nothing.
 */
package org.fenmevex.moml.core.framework;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.fenmevex.moml.framework.pub.ui.MOMLUIList2;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class RecyclerRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final MOMLUIList2 list;

    public RecyclerRefreshListener(MOMLUIList2 _list)
    {
    	list = _list;
    }

    public void onRefresh()
    {
        if (MOMLMisc.isNotEmpty(list.getAttrValue("onRefresh")))
            list.getHandler().postDelayed(new RecyclerRefreshTask(this), 10);
    }
}
