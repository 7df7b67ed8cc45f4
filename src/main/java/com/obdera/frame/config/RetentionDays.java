package com.obdera.frame.config;

/**
 * 保留天数
 */
public interface RetentionDays {

	/**
	 * Zero means upload right away, and each larger value keeps data locally for that many days.
	 */
	public static final int DAYS_0 = 0; // 立即上传

	public static final int DAYS_1 = 1; // 保留一天

	public static final int DAYS_3 = 3; // 保留三天

	public static final int DAYS_7 = 7; // 保留七天

	public static final int DAYS_10 = 10; // 保留十天

	public static final int DAYS_30 = 30; // 保留三十天
}
