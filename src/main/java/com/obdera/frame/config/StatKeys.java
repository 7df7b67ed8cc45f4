/*
 * Key names for statistics records; as interface fields they are implicitly final despite lacking
 * the modifier.
 */
package com.obdera.frame.config;

/**
 * 记录数据
 */
public interface StatKeys {

	public static String KEY_IMEI = "IMEI";

	public static String KEY_DATE_TIME = "DATE_TIME";

	public static String KEY_CATEGORY = "CATEGORY";

	public static String KEY_ACTION = "ACTION";

	public static String KEY_LABEL = "LABEL";

	public static String KEY_EXT_INFO = "EXT_INFO";
}
