/*
 * Checks LunarCalendar's formatted text for fixed Gregorian days. Each call builds a fresh
 * calendar, refreshes it from that day at noon and formats it with one pattern and three true
 * flags.
 */
package com.nortetia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.GregorianCalendar;

/** The lock screen's lunar date for days whose lunar date is known. */
public class LunarCalendarTest {
	private static String lunar(int year, int month, int day) {
		LunarCalendar calendar = new LunarCalendar();
		// GregorianCalendar counts months from zero, so February, given as 2, is passed as 1.
		calendar.refresh(new GregorianCalendar(year, month - 1, day, 12, 0));
		return calendar.format("mm月dd", true, true, true);
	}

	@Test
	public void knownDaysWithTheirFestivalsAndTerms() {
		assertEquals("正月初一 春节 雨水", lunar(2015, 2, 19));
		assertEquals("腊月三十 除夕", lunar(2015, 2, 18));
		assertEquals("八月十五 中秋节", lunar(2015, 9, 27));
		assertEquals("九月初一 国庆节", lunar(2016, 10, 1));
		assertEquals("冬月十二 冬至", lunar(2015, 12, 22));
		assertEquals("闰六月初一", lunar(2017, 7, 23));
	}
}
