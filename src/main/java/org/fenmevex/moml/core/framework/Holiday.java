package org.fenmevex.moml.core.framework;

/**
 * A holiday of HolidayTable: type 1 is a solar date, type 2 a lunar date; a red day is a day off.
 */
public class Holiday {
	private final String name;
	private final int month, day, type;
	private final boolean redDay;

	public Holiday(String name, int month, int day, int type, boolean redDay) {
		this.name = name;
		this.month = month;
		this.day = day;
		this.type = type;
		this.redDay = redDay;
	}

	public String getName() {
		return name;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getType() {
		return type;
	}

	public boolean isRedDay() {
		return redDay;
	}
}
