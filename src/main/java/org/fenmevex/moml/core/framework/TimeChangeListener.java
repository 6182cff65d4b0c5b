/*
 * Copies each time picked in a TimePicker into the date-time picker control as a 12-hour hour, a
 * minute and am or pm. It then runs the control's change callback if one is named.
 */
package org.fenmevex.moml.core.framework;

import android.widget.TimePicker;

import java.util.Calendar;

import org.fenmevex.moml.framework.pub.ui.MOMLUIDateTimePicker;

public class TimeChangeListener implements TimePicker.OnTimeChangedListener
{
	final MOMLUIDateTimePicker owner;
	Calendar calendar;
	
	public TimeChangeListener(MOMLUIDateTimePicker owner)
	{
		this.owner = owner;
		
		calendar = Calendar.getInstance();
	}
	
	@Override
	public void onTimeChanged(TimePicker view, int hour, int min)
	{
		// The 24-hour value goes into a Calendar so it yields am/pm and the 12-hour hour: 15 gives
		// pm and 3, while 0 gives am and 0.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		
    	if (calendar.get(Calendar.AM_PM) == Calendar.AM)
    		MOMLUIDateTimePicker.assignAmPm(owner, "am");
    	else
    		MOMLUIDateTimePicker.assignAmPm(owner, "pm");
		
		MOMLUIDateTimePicker.assignHour(owner, calendar.get(Calendar.HOUR));
		MOMLUIDateTimePicker.assignMinute(owner, min);
		
		if (MOMLUIDateTimePicker.getChangeCallbackName(owner) != null)
			owner.getMomlContext().getFuncManager().functionExecute(MOMLUIDateTimePicker.getChangeContext(owner), MOMLUIDateTimePicker.getChangeCallbackName(owner));
		
	}
}
