/*
 * Static accessors over the shared PreferenceHelper instance for the app version code, user id,
 * last start time, an update-level flag and a comma-separated run record. Each getter supplies a
 * default when its key is absent: 0, empty string, 0L or true.
 */
package com.obdera.frame.account;

import com.obdera.frame.config.PreferenceKeys;
import com.obdera.frame.device.StringUtils;

/**
 * 偏好设置存取
 */

public abstract class AppPreference implements PreferenceKeys {

	public static void setAppVersionCode(int version) {
		getPreferences().putInt("preference_app_ver_code", version);
	}

	public static int getAppVersionCode() {
		return getPreferences().getInt("preference_app_ver_code", 0);
	}

	public static void setUid(String uid) {
		getPreferences().putString("preference_uid", uid);
	}

	public static String getUid() {
		return getPreferences().getString("preference_uid", "");
	}

	/**
	 * 记录每次的数据记录
	 */
	public static void addAppRunRecord(String appRun) {
		// An empty argument clears the stored run record instead of appending.
		if (StringUtils.isEmpty(appRun))
			getPreferences().putString("preference_app_run", "");
		else {
			String historyAppRun = getAppRunRecord();
			if (StringUtils.isEmpty(historyAppRun)) {
				getPreferences().putString("preference_app_run", appRun);
			} else {
				// Once the stored record exceeds 32 * 1024 = 32768 characters, the whole record is
				// reset to empty and the new entry is dropped. Below that limit, an existing "a"
				// plus "b" becomes "a,b".
				if (historyAppRun.length() > 32 * 1024) {
					getPreferences().putString("preference_app_run", "");
				} else {
					historyAppRun = historyAppRun + "," + appRun;
					getPreferences().putString("preference_app_run", historyAppRun);
				}
			}
		}
	}

	/**
	 * 上次打开
	 */
	public static void setAppStartTime(long appTime) {
		getPreferences().putLong("preference_app_start_time", appTime);
	}

	public static long getAppStartTime() {
		return getPreferences().getLong("preference_app_start_time", 0L);
	}

	/**
	 * 取得应用运行的统计数据
	 */
	public static String getAppRunRecord() {
		return getPreferences().getString("preference_app_run", "");
	}

	public static boolean isUpdateLevel() {
		// Defaults to true, so an update is reported as pending until setUpdateLevel(false) is
		// stored.
		return getPreferences().getBoolean("preference_updateLevel", true);
	}

	public static void setUpdateLevel(boolean isUpdateLevel) {
		getPreferences().putBoolean("preference_updateLevel", isUpdateLevel);
	}

	public static PreferenceHelper getPreferences() {
		return PreferenceHelper.getInstance();
	}

}
