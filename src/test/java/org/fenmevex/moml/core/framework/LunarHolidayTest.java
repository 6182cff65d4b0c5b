package org.fenmevex.moml.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The CALENDAR control sets each day on a LunarCalendar and asks CalendarUtil for its holiday.
 */
public class LunarHolidayTest {
	private static Holiday holidayOn(int year, int month, int day) {
		LunarCalendar lunar = new LunarCalendar();
		lunar.setSolarDate(year, month, day);
		return CalendarUtil.getHoliday(day, month, lunar);
	}

	@Test
	public void convertsToTheKoreanLunarDate() {
		LunarCalendar lunar = new LunarCalendar();
		lunar.setSolarDate(2024, 9, 17);
		assertEquals(8, lunar.get(LunarCalendar.LUNAR_MONTH));
		assertEquals(15, lunar.get(LunarCalendar.LUNAR_DAY));
		// A day past the month's end rolls over: 2024-01-32 is 2024-02-01, lunar 2023-12-22.
		lunar.setSolarDate(2024, 1, 31);
		lunar.setField(LunarCalendar.SOLAR_DAY, 32);
		assertEquals(2, lunar.getField(LunarCalendar.SOLAR_MONTH));
		assertEquals(2023, lunar.getField(LunarCalendar.LUNAR_YEAR));
		assertEquals(12, lunar.getField(LunarCalendar.LUNAR_MONTH));
		assertEquals(22, lunar.getField(LunarCalendar.LUNAR_DAY));
	}

	@Test
	public void findsSolarAndLunarHolidays() {
		assertEquals("설날", holidayOn(2024, 2, 10).getName());
		assertEquals("추석", holidayOn(2024, 9, 17).getName());
		assertEquals("3·1절", holidayOn(2024, 3, 1).getName());
		// Korea's lunar calendar: Buddha's birthday 2023 fell on 27 May (China's calendar gives 4/9).
		assertEquals("석가탄신일", holidayOn(2023, 5, 27).getName());
		assertNull(holidayOn(2024, 3, 2));
	}

	@Test
	public void newYearsEveIsTheLastDayOfTheTwelfthMonth() {
		// 12/30 exists in 2023/24, so that day is the eve.
		assertTrue(holidayOn(2024, 2, 9).isRedDay());
		// 2024/25 has no 12/30: the eve falls on 12/29 (28 Jan 2025).
		Holiday eve = holidayOn(2025, 1, 28);
		assertEquals(12, eve.getMonth());
		assertEquals(30, eve.getDay());
		// In 2022/23 the twelfth month has 30 days, so its 12/29 (20 Jan 2023) is an ordinary day.
		assertNull(holidayOn(2023, 1, 20));
	}
}
