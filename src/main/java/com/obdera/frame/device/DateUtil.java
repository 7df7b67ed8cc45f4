/*
 * Every call builds its own SimpleDateFormat with Locale.CHINA, so no formatter instance is shared
 * between threads.
 */
package com.obdera.frame.device;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String format(Date date) {
		return format(date, TIME_PATTERN);
	}

	public static String formatTime(Date date) {
		return format(date, TIME_PATTERN);
	}

	public static String formatDate(Date date) {
		return format(date, DATE_PATTERN);
	}

	public static String getCurrentTime() {
		return format(new Date());
	}

	/**
	 * 距给定日期（以yyyy-MM-dd开头）的天数，无法解析时为0
	 */
	public static int getDaysSince(String date) {
		try {
			Date day = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(date);
			Date today = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(formatDate(new Date()));
			// Both sides are parsed from day strings at midnight, so the difference is in whole
			// days. parse reads only the leading yyyy-MM-dd part, so trailing time text is
			// ignored. A date one day before today gives 1, a future date gives a negative count,
			// and null or unparsable input lands in the catch and gives 0.
			return (int) ((today.getTime() - day.getTime()) / (24 * 60 * 60 * 1000L));
		} catch (Exception e) {
			return 0;
		}
	}
}
