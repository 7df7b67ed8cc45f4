package com.obdera.frame.logging;

import android.util.Log;

/**
 * Forwards each logging call to android.util.Log at the matching level. The Format variants first
 * build their message through Logger2.format.
 */
public class LogcatLogger implements Logger {
	@Override
	public void debug(String tag, String message) {
		Log.d(tag, message);
	}

	@Override
	public void debugFormat(String tag, String format, Object... args) {
		Log.d(tag, Logger2.format(format, args));
	}

	@Override
	public void error(String tag, String message) {
		Log.e(tag, message);
	}

	@Override
	public void errorFormat(String tag, String format, Object... args) {
		Log.e(tag, Logger2.format(format, args));
	}

	@Override
	public void info(String tag, String message) {
		Log.i(tag, message);
	}

	@Override
	public void infoFormat(String tag, String format, Object... args) {
		Log.i(tag, Logger2.format(format, args));
	}

	@Override
	public void verbose(String tag, String message) {
		Log.v(tag, message);
	}

	@Override
	public void verboseFormat(String tag, String format, Object... args) {
		Log.v(tag, Logger2.format(format, args));
	}

	@Override
	public void warning(String tag, String message) {
		Log.w(tag, message);
	}

	@Override
	public void warningFormat(String tag, String format, Object... args) {
		Log.w(tag, Logger2.format(format, args));
	}

	@Override
	public void logWithPriority(int priority, String tag, String message) {
		// priority should be a Log level constant such as Log.DEBUG, as Log.println expects.
		Log.println(priority, tag, message);
	}

	/**
	 * No state is held here, so clear and release are empty.
	 */
	@Override
	public void clear() {
	}

	@Override
	public void release() {
	}
}
