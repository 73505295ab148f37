/*
 * Converts a Gregorian date to the lunar month and day with ICU's ChineseCalendar, and caches them
 * with leap-month and last-day-of-year flags until the next refresh. format() reads only these
 * cached fields and the kept Calendar, so refresh() must be called again once the day changes.
 * Solar festivals and solar terms come from fixed tables and a formula, not from ICU.
 */
package com.nortetia.util;

import com.ibm.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Today's date in the Chinese lunar calendar, for the lock screen: refresh() takes today, format()
 * writes it with "mm" as the lunar month and "dd" as the lunar day, optionally followed by the
 * day's solar festival, lunar festival and solar term.
 */
public class LunarCalendar {
	private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
	private static final String[] DAY_UNITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
	private static final String[] TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
			"小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
	/** The constants of the usual formula for the day of each solar term in the 21st century. */
	private static final double[] TERM_C = {5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04, 5.678, 21.37,
			7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94};

	/**
	 * Replaced by the constructor's refresh. It is kept by reference, so changing the Calendar
	 * passed to refresh(Calendar) later shifts the solar parts of format but not the cached lunar
	 * fields.
	 */
	private Calendar solar = Calendar.getInstance();
	private int lunarMonth;
	private int lunarDay;
	private boolean leapMonth;
	private boolean lastDayOfYear;

	public LunarCalendar() {
		refresh();
	}

	public void refresh() {
		refresh(Calendar.getInstance());
	}

	void refresh(Calendar day) {
		solar = day;
		ChineseCalendar lunar = new ChineseCalendar(solar.getTime());
		// ICU numbers months from 0; adding 1 gives the 1 to 12 range that MONTHS and the festival
		// table expect.
		lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
		lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		leapMonth = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		ChineseCalendar tomorrow = new ChineseCalendar(solar.getTime());
		tomorrow.add(ChineseCalendar.DAY_OF_MONTH, 1);
		// Today is the last day of the year when tomorrow is day 1 of the first, non-leap month;
		// checking tomorrow works whether the last month has 29 or 30 days.
		lastDayOfYear = tomorrow.get(ChineseCalendar.MONTH) == 0 && tomorrow.get(ChineseCalendar.DAY_OF_MONTH) == 1
				&& tomorrow.get(ChineseCalendar.IS_LEAP_MONTH) == 0;
	}

	static String dayName(int day) {
		// 10, 20 and 30 have fixed names. Other days index DAY_TENS by day / 10 and DAY_UNITS by
		// day % 10; for example, 23 gives DAY_TENS[2] + DAY_UNITS[3].
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		return DAY_TENS[day / 10] + DAY_UNITS[day % 10];
	}

	public String format(String pattern, boolean solarFestival, boolean lunarFestival, boolean solarTerm) {
		// "mm" is replaced before "dd", every occurrence of each; a leap month gets its prefix in
		// front of the month name.
		String text = pattern.replace("mm", (leapMonth ? "闰" : "") + MONTHS[lunarMonth - 1])
				.replace("dd", dayName(lunarDay));
		StringBuilder result = new StringBuilder(text);
		// Each found name is appended after a space, always in the order solar festival, lunar
		// festival, solar term.
		if (solarFestival) {
			append(result, solarFestival(solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH)));
		}
		if (lunarFestival) {
			// On the year's last day the eve name wins; in a leap month no lunar festival is
			// given, so a leap month does not repeat its base month's festival.
			append(result, lastDayOfYear ? "除夕" : leapMonth ? null : lunarFestival(lunarMonth, lunarDay));
		}
		if (solarTerm) {
			append(result, solarTerm(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH)));
		}
		return result.toString();
	}

	private static void append(StringBuilder text, String name) {
		if (name != null) {
			text.append(' ').append(name);
		}
	}

	static String solarFestival(int month, int day) {
		// Month and day are packed as month * 100 + day; for example, 1 October gives 1001.
		switch (month * 100 + day) {
			case 101: return "元旦";
			case 214: return "情人节";
			case 308: return "妇女节";
			case 501: return "劳动节";
			case 504: return "青年节";
			case 601: return "儿童节";
			case 801: return "建军节";
			case 910: return "教师节";
			case 1001: return "国庆节";
			case 1225: return "圣诞节";
			default: return null;
		}
	}

	static String lunarFestival(int month, int day) {
		switch (month * 100 + day) {
			case 101: return "春节";
			case 115: return "元宵节";
			case 505: return "端午节";
			case 707: return "七夕";
			case 815: return "中秋节";
			case 909: return "重阳节";
			case 1208: return "腊八节";
			default: return null;
		}
	}

	/** The solar term that falls on this day of a 21st-century year, or null. */
	static String solarTerm(int year, int month, int day) {
		// Each month holds two terms, at indexes (month - 1) * 2 and the next one; for example,
		// February checks 2 and 3.
		int y = year % 100;
		for (int i = (month - 1) * 2; i <= (month - 1) * 2 + 1; i++) {
			// The January and February terms use (y - 1) / 4 leap days because they fall before
			// the year's own leap day. For 2024 and i = 2: y = 24, leapDays = 5, and (int) (5.8128
			// + 3.87) - 5 = 4, so 4 February matches TERMS[2]; i = 3 gives (int) 24.5428 - 5 = 19.
			int leapDays = i < 4 ? (y - 1) / 4 : y / 4;
			if ((int) (y * 0.2422 + TERM_C[i]) - leapDays == day) {
				return TERMS[i];
			}
		}
		return null;
	}
}
