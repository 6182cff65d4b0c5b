/*
 * Holds the date and content of one calendar list entry, tied to the calendar control that built
 * it.
 */
package org.fenmevex.moml.framework.pub.ui;

public class MOMLCalendarData
{
	protected MOMLCalendarData(MOMLUICalendar calendar) {
		this.calendar = calendar;
	}
	public int year;
	public int month;
	public int day;
	public String content;
	
	final MOMLUICalendar calendar;
}
