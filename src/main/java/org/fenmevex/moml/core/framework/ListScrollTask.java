/*
 * Fires the list's onScroll script with the scroll position divided by the parent width and height
 * ratios, then clears the list's scroll-fired flag.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIList;

public class ListScrollTask implements Runnable {

	final MOMLUIList list;
	private final int scrollX;
	private final int scrollY;

	public ListScrollTask(MOMLUIList _list, int x, int y)
	{
		list = _list;
		scrollX = x;
		scrollY = y;
	}

	public void run()
	{
        // For example, a y of 300 with a height ratio of 1.5 is reported as 200.0.
        float _x = (float)scrollX / list.getParentWidthRatio();
		float _y = (float)scrollY / list.getParentHeightRatio();
		String script = list.getAttrValue("onScroll");

		list.fireEventWithScript("onScroll", script, String.valueOf(_x),
				String.valueOf(_y));

		MOMLUIList.setScrollEventFired(list, false);
	}
}
