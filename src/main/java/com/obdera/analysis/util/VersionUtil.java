/*
 * Static pass-throughs returning AppInfo's version and version name for the given context, with
 * nothing added or cached.
 */
package com.obdera.analysis.util;

import android.content.Context;

import com.obdera.frame.device.AppInfo;

/**
 * 应用版本，交给 {@link AppInfo}
 */
public class VersionUtil {
	public static String getVersion(Context context) {
		return AppInfo.getVersion(context);
	}

	public static String getVersionName(Context context) {
		return AppInfo.getVersionName(context);
	}
}
