/*
 * Wraps one app-wide SharedPreferences file, named by the appname config property, with typed
 * getters and setters that write through commit. All state is static. init must run first to open
 * the file, and getInstance lazily creates a shared instance whose methods all use the static
 * preferences field. If the properties or appname are missing, init leaves preferences null, so
 * init must succeed before any accessor is used. setMid and getMid keep the mid under midKey, with
 * an empty string as the default.
 */
package com.obdera.frame.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.device.StringUtils;

import java.util.Properties;

/**
 * 偏好设置辅助类
 */

public class PreferenceHelper {

	private static PreferenceHelper instance = null;
	private static String appName;
	private static Context context;
	public static SharedPreferences preferences;

	public static final String sidKey = "sid";
	public static final String offlineUseTimeKey = "offline_use_time";
	public static final String midKey = "mid";

	protected PreferenceHelper() {
	}

	public static void init(Context context) {
		PreferenceHelper.context = context;
		Properties property = ConfigManager.getInstance().getProperties();
		if (property != null) {
			appName = property.getProperty("appname");
			if (StringUtils.isNotEmpty(appName)) {
				// MODE_PRIVATE limits the file to this app. Calling init again reopens the file
				// under the current appname.
				preferences = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
			}
		}
	}

	public static PreferenceHelper getInstance() {
		// Every instance works on the same static preferences, so the instance carries no state of
		// its own.
		if (instance == null) {
			instance = new PreferenceHelper();
		}
		return instance;
	}

	public void putLong(String key, long value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		// commit writes synchronously and blocks the calling thread until the value is stored, as
		// do the other put methods.
		editor.commit();
	}

	public long getLong(String key, long value) {
		return preferences.getLong(key, value);
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getBoolean(String key, boolean value) {
		return preferences.getBoolean(key, value);
	}

	public void putInt(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public int getInt(String key, int value) {
		return preferences.getInt(key, value);
	}

	public String getString(String key, String value) {
		return preferences.getString(key, value);
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void remove(String key) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}

	public void setMid(String mid) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PreferenceHelper.midKey, mid);
		editor.commit();
	}

	public String getMid() {
		return preferences.getString(PreferenceHelper.midKey, "");
	}
}
