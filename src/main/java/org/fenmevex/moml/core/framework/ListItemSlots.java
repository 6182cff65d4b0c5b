/*
 * Holds two view slots for one ListView row: primary starts with an empty transparent LinearLayout
 * placeholder, and secondary receives the drawn frame layout. setLayout switches getActive to
 * secondary for good, which isUsingSecondary then reports. The selected flag is only stored here,
 * for ListItemAdapter to read and clear.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class ListItemSlots
{
	
	private final ValueSlot primary;
	
	private ValueSlot secondary;
	
	private boolean useSecondary = false;

	private boolean selected;
	
	public ListItemSlots(Context context)
	{
		primary = new SimpleViewSlot();
		secondary = new SimpleViewSlot();
		
		// create LinearLayout as base layout
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(Color.TRANSPARENT);
		
		primary.setValue(layout);
	}
	
	public ValueSlot getActive()
	{
		return useSecondary ? secondary : primary;
	}
	


	public void setLayout(MOMLUIFrameLayout windowView)
	{
		if (secondary != null)
		{
			secondary.setValue(windowView);
			useSecondary = true;
		}
	}
	
	public void setSelected(boolean selected) 
	{
		this.selected = selected;
	}

	public boolean isUsingSecondary() 
	{
		return useSecondary;
	}

	public boolean isSelected() 
	{
		return selected;
	}
	
}
