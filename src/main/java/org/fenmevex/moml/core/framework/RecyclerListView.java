/*
 * Recycler view for a MOMLUIList2. When the list sits inside a scroll view, it intercepts move
 * gestures that are not over any item; other touches get the normal handling.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import org.fenmevex.moml.framework.pub.ui.MOMLUIList2;

public class RecyclerListView extends RecyclerView {

	final MOMLUIList2 list;

	public RecyclerListView(MOMLUIList2 _list, Context context)
	{
		super(context);

		list = _list;
	}

	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_MOVE && MOMLUIList2.isInScrollView(list))
		{
			// Intercepting means the child views stop receiving the rest of this gesture.
			if (list.findItemAt(event) == null)
				return true;
		}

		return super.onInterceptTouchEvent(event);
	}

}
