/*
 * Fires the list's onScroll script with the x and y values divided by the parent width and height
 * ratios, then clears the list's scroll-fired flag.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIList2;

public class RecyclerScrollTask implements Runnable {

	final MOMLUIList2 list;
	private final int scrollX;
	private final int scrollY;

	public RecyclerScrollTask(MOMLUIList2 _list, int x, int y)
	{
		list = _list;
		scrollX = x;
		scrollY = y;
	}

	public void run()
	{
        // For example, an x of 90 with a width ratio of 3 is reported as 30.0.
        float _x = (float)scrollX / list.getParentWidthRatio();
		float _y = (float)scrollY / list.getParentHeightRatio();
		String script = list.getAttrValue("onScroll");

		list.fireEventWithScript("onScroll", script, String.valueOf(_x),
				String.valueOf(_y));

		MOMLUIList2.setScrollEventFired(list, false);
	}
}
