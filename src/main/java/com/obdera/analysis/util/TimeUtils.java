/*
 * Supplies the current time as a formatted string in the device's default time zone, or as epoch
 * milliseconds.
 */
package com.obdera.analysis.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	// 当前时间，格式 yyyy-MM-dd HH:mm:ss
	public static String getCurrentTimeString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	// 当前时间毫秒数
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}
}
