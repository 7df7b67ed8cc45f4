/*
 * Keeps the last known latitude and longitude as strings in one private preferences file named
 * "analysis", shared through a lazily created single instance. Each getter returns an empty string
 * until its setter has run, and setters write asynchronously with apply.
 */
package com.obdera.analysis.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统计模块的本地存储（最近一次定位的经纬度）
 */
public class LocalStore {
	private static LocalStore instance;
	private SharedPreferences preferences;

	public static LocalStore getInstance(Context context) {
		if (instance == null) {
			instance = new LocalStore(context);
		}
		return instance;
	}

	private LocalStore(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("analysis", Context.MODE_PRIVATE);
	}

	public String getLatitude() {
		return preferences.getString("latitude", "");
	}

	public void setLatitude(String latitude) {
		preferences.edit().putString("latitude", latitude).apply();
	}

	public String getLongitude() {
		return preferences.getString("longitude", "");
	}

	public void setLongitude(String longitude) {
		preferences.edit().putString("longitude", longitude).apply();
	}
}
