/*
 * Click listener that moves its MOMLUICalendar forward by one month each time the attached view is
 * clicked.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUICalendar;

public class CalendarNextClickListener implements View.OnClickListener {
	
	final MOMLUICalendar calendar;

	public CalendarNextClickListener(MOMLUICalendar calendar) {
		this.calendar = calendar;
	}
	
	@Override
	public void onClick(View view) {
		this.calendar.moveToNextMonth();
	}

}
