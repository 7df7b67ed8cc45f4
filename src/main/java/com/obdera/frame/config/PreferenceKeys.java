/*
 * Names the keys for cached values such as the app version code, uid and start time; every key
 * string starts with "preference_".
 */
package com.obdera.frame.config;

/**
 * 配置文件
 */
public interface PreferenceKeys {

	// 缓存
	public final static String PREF_APP_VER_CODE = "preference_app_ver_code";

	public final static String PREF_UID = "preference_uid";

	public final static String PREF_APP_RUN = "preference_app_run";

	public final static String PREF_APP_START_TIME = "preference_app_start_time";

	public final static String PREF_UPDATE_LEVEL = "preference_updateLevel";
}
