/*
 * Static pass-throughs that return the device identifier and version name exactly as AppInfo
 * reports them for the given context.
 */
package com.obdera.analysis.util;

import android.content.Context;

import com.obdera.frame.device.AppInfo;

/**
 * 设备号与应用版本，交给 {@link AppInfo}
 */
public class DeviceInfo {
	public static String getDeviceId(Context context) {
		return AppInfo.getDeviceId(context);
	}

	public static String getVersionName(Context context) {
		return AppInfo.getVersionName(context);
	}
}
