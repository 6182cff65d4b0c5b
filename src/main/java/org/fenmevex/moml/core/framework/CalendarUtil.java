package org.fenmevex.moml.core.framework;

import java.util.Calendar;

public class CalendarUtil {

	/**
	 * Colours are ARGB with full alpha; weekday is 0 to 6 as returned by getDayOfWeek.
	 */
	public static int getWeekdayColor(int weekday) {
		// 0 = Sunday, 6 = Saturday
		if (weekday == 0) {
			return 0xFFE66060;
		}
		else if (weekday == 6) {
			return 0xFF4481C5;
		}
		return 0xFF555555;
	}

	public static int getYear(Calendar now) {
		return now.get(Calendar.YEAR);
	}

	/**
	 * Example: daysInMonth 28 and DAY_OF_WEEK 3 give 7 - 2 = 5; a result of 7 becomes 0, so
	 * non-negative input gives 0 to 6.
	 */
	public static int getTrailingBlanks(Calendar now, int daysInMonth) {
		int count = 7 - ((daysInMonth + now.get(Calendar.DAY_OF_WEEK) -1) % 7);
		return count == 7 ? 0 : count;
	}

	/**
	 * Table order decides: the first matching entry is returned, and null when none matches.
	 */
	public static Holiday getHoliday(final int day, final int month, LunarCalendar lunarCalendar) {
		// Solar entries compare the day and month arguments, but lunar entries read
		// lunarCalendar, so it must already be set to the same date.
		final Holiday[] holidays = HolidayTable.holidays;
			for (int i = 0; i < holidays.length; i++) {
				// type 1: solar date, type 2: lunar date
				if (holidays[i].getType() == 1) {
					if (month == holidays[i].getMonth() && day == holidays[i].getDay()) {
						return holidays[i];
					}
				}
				else if (holidays[i].getType() == 2) {
					// lunar fields 5 and 6 hold the month and the day
					if (lunarCalendar.getField(LunarCalendar.LUNAR_MONTH) == holidays[i].getMonth() && lunarCalendar.getField(LunarCalendar.LUNAR_DAY) == holidays[i].getDay()) {
						return holidays[i];
					}
					else if (isShiftedHoliday(lunarCalendar, holidays[i])) {
						return holidays[i];
					}
				}
			}
		return null;
	}

	/**
	 * Only reached for a lunar date of month 12, day 29; it looks at the next day and sets the
	 * caller's calendar back to the same date before return.
	 */
	private static boolean isShiftedHoliday(LunarCalendar lunarCalendar, final Holiday holiday) {
		if (lunarCalendar.getField(LunarCalendar.LUNAR_MONTH) != 12 || lunarCalendar.getField(LunarCalendar.LUNAR_DAY) != 29) {
			return false;
		}

		final int year = lunarCalendar.getField(LunarCalendar.SOLAR_YEAR), month = lunarCalendar.getField(LunarCalendar.SOLAR_MONTH), day = lunarCalendar.getField(LunarCalendar.SOLAR_DAY);
		lunarCalendar.setField(LunarCalendar.SOLAR_DAY,  day + 1);

		// Without a 30th the next day is 1/1, and 12/29 is the eve that the 12/30 entry stands for.
		final boolean thirtieth = lunarCalendar.getField(LunarCalendar.LUNAR_DAY) == 30;
		lunarCalendar.setSolarDate(year, month, day);
		return !thirtieth && holiday.getMonth() == 12 && holiday.getDay() == 30;
	}

	public static int getMonth(Calendar now) {
		return now.get(Calendar.MONTH) + 1;
	}

	/**
	 * DAY_OF_WEEK runs 1 (Sunday) to 7, so this yields 0 to 6.
	 */
	public static int getDayOfWeek(Calendar now) {
		return now.get(Calendar.DAY_OF_WEEK) - 1;
	}

    public static int getLastDayOfPreviousMonth(Calendar now) {
        Calendar cal = (Calendar) now.clone();
        cal.set(Calendar.DATE, 1);
        cal.add(Calendar.MONTH, 0);
        cal.add(Calendar.DATE, -1);//하루 전 날로

        return cal.get(Calendar.DATE);
    }

    /**
     * Cloned so the caller's calendar is untouched; for a January date, March 1 minus one day
     * gives 28 or 29.
     */
    public static int getDaysInNextMonth(Calendar now) {
        Calendar cal = (Calendar) now.clone();
        cal.set(Calendar.DATE, 1);
        cal.add(Calendar.MONTH, 2);
        cal.add(Calendar.DATE, -1);

        return cal.get(Calendar.DATE);
    }

    /**
     * The day count of now's month while now is on the 1st; a later date gives the day before
     * the same date next month.
     */
    public static int getDaysInMonth(Calendar now) {
        Calendar cal = (Calendar) now.clone();
        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DATE, -1);

        return cal.get(Calendar.DATE);
    }

	public static String getTitle(final Calendar cal) {
		return String.format("%1$s년 %2$s월", Integer.toString(cal.get(Calendar.YEAR)), Integer.toString(cal.get(Calendar.MONTH) + 1));
	}


}
