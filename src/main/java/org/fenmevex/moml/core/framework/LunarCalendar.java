package org.fenmevex.moml.core.framework;

import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

import java.util.GregorianCalendar;

/**
 * A solar (Gregorian) date and the same day in the Korean lunar calendar (ICU's dangi calendar).
 * Fields 1 to 3 are the solar year, month (1-12) and day, fields 4 to 6 the lunar year (the
 * solar year in which that lunar year begins), month and day; a leap month has the number of the
 * month it follows. Setting a solar field moves the date, a day past the month's end rolling into
 * the next month, and recomputes the lunar fields.
 */
public class LunarCalendar {
	public static final int SOLAR_YEAR = 1;
	public static final int SOLAR_MONTH = 2;
	public static final int SOLAR_DAY = 3;
	public static final int LUNAR_YEAR = 4;
	public static final int LUNAR_MONTH = 5;
	public static final int LUNAR_DAY = 6;

	// The dangi calendar counts its years from 2333 BC.
	private static final int DANGI_YEAR_OFFSET = 2333;

	private final int[] fields = new int[7];
	private final GregorianCalendar solar = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
	private final Calendar lunar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), new ULocale("ko_KR@calendar=dangi"));

	public void setSolarDate(int year, int month, int day) {
		solar.clear();
		// Noon, so that the UTC instant lies inside the same civil day everywhere.
		solar.set(year, month - 1, day, 12, 0);
		fields[SOLAR_YEAR] = solar.get(GregorianCalendar.YEAR);
		fields[SOLAR_MONTH] = solar.get(GregorianCalendar.MONTH) + 1;
		fields[SOLAR_DAY] = solar.get(GregorianCalendar.DAY_OF_MONTH);
		lunar.setTimeInMillis(solar.getTimeInMillis());
		fields[LUNAR_YEAR] = lunar.get(Calendar.EXTENDED_YEAR) - DANGI_YEAR_OFFSET;
		fields[LUNAR_MONTH] = lunar.get(Calendar.MONTH) + 1;
		fields[LUNAR_DAY] = lunar.get(Calendar.DAY_OF_MONTH);
	}

	public int get(int field) {
		return fields[field];
	}

	public int getField(int field) {
		return fields[field];
	}

	public void setField(int field, int value) {
		fields[field] = value;
		if (field >= SOLAR_YEAR && field <= SOLAR_DAY) {
			setSolarDate(fields[SOLAR_YEAR], fields[SOLAR_MONTH], fields[SOLAR_DAY]);
		}
	}
}
