package com.obdera.frame.logging;

/**
 * Logging contract with a plain and a format method per level, plus a raw-priority variant. It
 * also has clear and release for implementations that hold resources.
 */
public interface Logger {
	public void debug(String tag, String message);

	public void error(String tag, String message);

	public void info(String tag, String message);

	public void debugFormat(String tag, String format, Object... args);

	public void errorFormat(String tag, String format, Object... args);

	public void infoFormat(String tag, String format, Object... args);

	public void verboseFormat(String tag, String format, Object... args);

	public void warningFormat(String tag, String format, Object... args);

	public void verbose(String tag, String message);

	public void warning(String tag, String message);

	public void logWithPriority(int priority, String tag, String message);

	public void clear();

	public void release();

}
