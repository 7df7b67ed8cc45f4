/*
 * Formats the gap between two millisecond timestamps as a short Chinese relative-time phrase,
 * using 30-day months and 360-day years.
 */
package com.obdera.frame.jpush.util;

/**
 * 将时间戳转换为相对时间
 */
public class RelativeTimeUtil {
	private static final long MINUTE_MILLIS = 60 * 1000L;
	private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
	private static final long DAY_MILLIS = 24 * HOUR_MILLIS;
	private static final long MONTH_MILLIS = 30 * DAY_MILLIS;
	private static final long YEAR_MILLIS = 12 * MONTH_MILLIS;

	public static String getRelativeTime(long time) {
		return formatRelativeTime(System.currentTimeMillis(), time);
	}


	public static String formatRelativeTime(long now, long time) {
		// 取相对时间差
		long delta = Math.abs(now - time);

		String result;
		// The absolute gap is used, so a future time still gets the 前 suffix. Integer division
		// truncates: 5,400,000 ms (90 minutes) is under a day and gives 1小时前, and exactly 60,000
		// ms gives 1分钟前.
		if (delta < MINUTE_MILLIS) {
			result = "刚刚";
		} else if (delta < HOUR_MILLIS) {
			result = String.format("%d分钟前", delta / MINUTE_MILLIS);
		} else if (delta < DAY_MILLIS) {
			result = String.format("%d小时前", delta / HOUR_MILLIS);
		} else if (delta < MONTH_MILLIS) {
			result = String.format("%d天前", delta / DAY_MILLIS);
		} else if (delta < YEAR_MILLIS) {
			result = String.format("%d月前", delta / MONTH_MILLIS);
		} else {
			result = String.format("%d年前", delta / YEAR_MILLIS);
		}

		return result;
	}

}
