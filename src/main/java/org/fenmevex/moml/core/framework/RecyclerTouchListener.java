package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIList2;

public class RecyclerTouchListener implements View.OnTouchListener {

	final MOMLUIList2 list;

	public RecyclerTouchListener(MOMLUIList2 _list)
	{
		list = _list;
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		// ignore touches until the adapter is set
		if (list.adapter == null) return false;
		// Unlike the plain list, touches are not checked against item positions, so any touch on a
		// non-empty list is consumed.
		if (list.adapter.getItemCount() == 0) return false;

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

		// Returning true keeps the framework from calling onTouchEvent again after the call above.
		return true;
	}
}
