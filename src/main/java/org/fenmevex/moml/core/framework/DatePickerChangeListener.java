/*
 * Copies each date picked in a DatePicker into the date-time picker control, then runs the
 * control's change callback if one is named.
 */
package org.fenmevex.moml.core.framework;

import android.widget.DatePicker;

import org.fenmevex.moml.framework.pub.ui.MOMLUIDateTimePicker;

public class DatePickerChangeListener implements DatePicker.OnDateChangedListener
{
	final MOMLUIDateTimePicker owner;
	public DatePickerChangeListener(MOMLUIDateTimePicker owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day)
	{
		MOMLUIDateTimePicker.assignYear(owner, year);
		// DatePicker months are zero-based, so March arrives as 2 and is stored as 3.
		MOMLUIDateTimePicker.assignMonth(owner, month+1);
		MOMLUIDateTimePicker.assignDay(owner, day);
		
		if (MOMLUIDateTimePicker.getChangeCallbackName(owner) != null)
			owner.getMomlContext().getFuncManager().functionExecute(MOMLUIDateTimePicker.getChangeContext(owner), MOMLUIDateTimePicker.getChangeCallbackName(owner));
	}
}
