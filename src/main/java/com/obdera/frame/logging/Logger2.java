/*
 * Every level passes through format, which returns the message unchanged when there are no args.
 * debug and d both write at debug level, and info and log both write at info level.
 */
package com.obdera.frame.logging;

import android.util.Log;

/**
 * 静态日志入口，直接写到 logcat；带参数时先经 format 格式化。
 */
public class Logger2 {

	public static String format(String format, Object... args) {
		// logcat refuses a null message, so null is written as "null".
		if (args == null || args.length == 0) {
			return String.valueOf(format);
		}
		// A pattern that does not fit its args, such as "%d" with a String, throws inside
		// String.format. The raw pattern is then logged instead, so a format error never escapes
		// from a log call.
		try {
			return String.format(format, args);
		} catch (Exception e) {
			return String.valueOf(format);
		}
	}

	public static void debug(String tag, String message, Object... args) {
		Log.d(tag, format(message, args));
	}

	public static void d(String tag, String message, Object... args) {
		Log.d(tag, format(message, args));
	}

	public static void info(String tag, String message, Object... args) {
		Log.i(tag, format(message, args));
	}

	public static void log(String tag, String message, Object... args) {
		Log.i(tag, format(message, args));
	}

	public static void warn(String tag, String message, Object... args) {
		Log.w(tag, format(message, args));
	}

	public static void error(String tag, String message, Object... args) {
		Log.e(tag, format(message, args));
	}
}
