package org.fenmevex.moml.core.framework;

/**
 * Layout constants of the calendar control: the header (control bar) on top, the row of day
 * names under it, Sunday first.
 */
public class CalendarConstants {
	public static final int HEADER_HEIGHT = 50;
	public static int titleTop = HEADER_HEIGHT;
	/**
	 * Row offset while the control bar is shown; a calendar that hides its bar uses 0 itself.
	 */
	public static int controlBarOffset = HEADER_HEIGHT;
	public static String[] dayNames = { "일", "월", "화", "수", "목", "금", "토" };
}
