/*
 * Wraps one list layout element and its index, which RecyclerListAdapter uses as the view type,
 * and reports whether that layout holds any 'auto' size.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class ListLayout 
{
	private ElementBuilder element;
	private int index;
	private boolean autoSizeChecked = false;
	private boolean autoSize = false;
	
	public ListLayout(ElementBuilder element, int index) 
	{
		this.element = element;
		this.index = index;
	}

	public ElementBuilder getElement() 
	{
		return element;
	}

	/**
	 * The answer is computed once and cached, so later calls return the first answer whatever
	 * layout is passed. A view with children is auto-sized if any leaf beneath it has "auto" in
	 * its layout value, such as "0,0,320,auto"; a childless view checks its own value.
	 */
	public boolean hasAutoSize(MOMLUIFrameLayout layout) 
	{
		if (autoSizeChecked) 
		{
			return autoSize;
		}

		autoSizeChecked = true;
		autoSize = false;
		
		ArrayList<MOMLUIFrameLayout> childViews = layout.childViews;

		int count = childViews.size();

		if (count != 0) 
		{
			for (int i = 0; i < count; i++) 
			{
				MOMLUIFrameLayout childLayout = childViews.get(i);
				
				if (containsAutoSize(childLayout)) 
				{
					autoSize = true;
				}
			}
		} 
		else 
		{
			String layoutValue = layout.getLayoutValue();

			if (layoutValue.contains("auto")) 
			{
				autoSize = true;
			}
		}

		return autoSize;
	}

	public int getIndex() 
	{
		return index;
	}

	private boolean containsAutoSize(MOMLUIFrameLayout layout) 
	{
		ArrayList<MOMLUIFrameLayout> childViews = layout.childViews;

		if (childViews.size() == 0) 
		{
			return layout.getLayoutValue().contains("auto");
		}

		for (MOMLUIFrameLayout childLayout : childViews) 
		{
			if (containsAutoSize(childLayout)) 
			{
				return true;
			}
		}

		return false;
	}
}
