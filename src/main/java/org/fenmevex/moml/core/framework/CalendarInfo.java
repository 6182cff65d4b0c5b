package org.fenmevex.moml.core.framework;

import java.util.Calendar;

/**
 * The month a calendar control shows: its Calendar (on the 1st), the selected year, month (1-12)
 * and day, and the cell counts of the month grid.
 */
public class CalendarInfo {
	public Calendar calendar;
	public int year, month, day;
	public int lineCount, prevMonthLastDay, prevCellCount, leadingBlanks, monthEndCell, nextMonthStartCell,
			gridOffset, totalCells;
}
