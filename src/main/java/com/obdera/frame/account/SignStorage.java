/*
 * Throttles keyed tasks by storing each key's last completion time in milliseconds through
 * PreferenceHelper.
 */
package com.obdera.frame.account;

/**
 * 记录某项任务（以key区分）最后完成的时间，判断是否需要再次执行
 */
public class SignStorage {

	private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

	/**
	 * 距上次保存已满days天（或从未保存）时返回true
	 */
	public static boolean check(int days, String key) {
		long last = PreferenceHelper.getInstance().getLong(key, 0L);
		// An unsaved key reads as 0, so it passes; with days=1, 86,400,000 ms must have elapsed.
		return System.currentTimeMillis() - last >= days * DAY_MILLIS;
	}

	public static void save(String key) {
		PreferenceHelper.getInstance().putLong(key, System.currentTimeMillis());
	}
}
