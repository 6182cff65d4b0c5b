/*
 * Callbacks for a picked day and for moving to the previous or next month.
 */
package org.fenmevex.moml.core.framework;

public interface CalendarEventListener {
	abstract void onChangedDateForCalendar(CalendarInfo info);
	abstract void onClickedNextDateForCalendar(CalendarInfo info);
	abstract void onClickedPreDateForCalendar(CalendarInfo info);
}
