package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIList;

public class ListTouchListener implements View.OnTouchListener {

	final MOMLUIList list;

	public ListTouchListener(MOMLUIList _list)
	{
		list = _list;
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		// ignore touches until the list view is created
		if (list.listView == null) return false;

		// Touches on an empty list, or outside any row, go to other handlers.
		if (list.listView.getCount() == 0) return false;

		if (list.listView.pointToPosition((int)event.getX(), (int)event.getY()) < 0) return false;

		if (list.adapter != null) list.adapter.handleTouch(event);

		// Parents may not intercept from down through move, and may again after up.
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				v.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// let the list get all the touch
				v.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
				// release the touch
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}

		// the list view will now capture all gestures
		v.onTouchEvent(event);

		// Returning true keeps the framework from calling onTouchEvent a second time after the
		// call above.
		return true;
	}
}
