/*
 * Static lookups of config values, system identifiers and package data. Many methods are aliases:
 * getLevel, getMemberId and getChannelId all return the memberlever config value, and getMid and
 * getToken return ANDROID_ID. Likewise getVersion and getAppVersion return the version name, and
 * getMachineName returns the device model. Config-backed getters ignore their Context argument and
 * return "" for a missing key.
 */
package com.obdera.frame.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obdera.frame.account.ConfigManager;

/**
 * 应用与设备信息
 */
public class AppInfo {

	private static String getProperty(String key) {
		return ConfigManager.getInstance().getProperties().getProperty(key, "");
	}

	public static String getAppKey(Context context) {
		return getProperty("appkey");
	}

	public static String getPlatformSource(Context context) {
		return getProperty("platformsource");
	}

	/**
	 * 联盟ID（会员等级），配置项 memberlever
	 */
	public static String getMemberLevel(Context context) {
		return getProperty("memberlever");
	}

	public static String getLevel(Context context) {
		return getMemberLevel(context);
	}

	public static String getMemberId(Context context) {
		return getMemberLevel(context);
	}

	public static String getChannelId(Context context) {
		return getMemberLevel(context);
	}

	/**
	 * 设备唯一标识（ANDROID_ID）
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null value from Settings becomes "", so callers can concatenate the id without a null
		// check.
		return id == null ? "" : id;
	}

	public static String getMid(Context context) {
		return getDeviceId(context);
	}

	/**
	 * 提交给服务器的唯一令牌，即设备标识
	 */
	public static String getToken(Context context) {
		return getDeviceId(context);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName(Context context) {
		PackageInfo info = SignUtils.getPackageInfo(context);
		// Returns "" when package info could not be read (getPackageInfo then gives null) or when
		// versionName is unset.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getVersion(Context context) {
		return getVersionName(context);
	}

	public static String getAppVersion(Context context) {
		return getVersionName(context);
	}

	public static String getDeviceName(Context context) {
		return Build.MODEL;
	}

	public static String getMachineName(Context context) {
		return getDeviceName(context);
	}

	public static String getBrand(Context context) {
		return Build.BRAND;
	}

	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and then height in pixels for the current orientation, for example "1080*1920" in
		// portrait.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service or a null operator name yields "".
		return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
	}

	public static boolean isValidPhone(String phone) {
		// Accepts exactly 11 digits starting with 1. For example, "13800000000" passes, while
		// "+8613800000000" and the 10-digit "1380000000" fail.
		return phone != null && phone.matches("^1\\d{10}$");
	}
}
