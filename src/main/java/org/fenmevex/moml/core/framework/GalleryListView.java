/*
 * List view for a MOMLUIList that passes every intercepted touch to the list's adapter. Inside a
 * scroll view, it takes over move gestures that fall outside any item.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

import org.fenmevex.moml.framework.pub.ui.MOMLUIList;

public class GalleryListView extends ListView {

	final MOMLUIList list;

	public GalleryListView(MOMLUIList _list, Context context)
	{
		super(context);

		list = _list;
	}

	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (list.adapter != null) list.adapter.handleTouch(event);

		if (event.getAction() == MotionEvent.ACTION_MOVE && MOMLUIList.isInScrollView(list))
		{
			// Returning true steals the move from child views when no item lies under the touch
			// point.
			if (list.findItemAt(event) == null)
				return true;
		}

		return super.onInterceptTouchEvent(event);
	}

}
