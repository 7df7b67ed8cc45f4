/*
 * Asks the PackageManager for a package by name: NameNotFoundException means not installed, and
 * any returned info means installed. isQQInstalled checks a single fixed package name.
 */
package com.obdera.frame.qq;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查QQ等应用是否已安装
 */
public class QQUtil {

	public static boolean isQQInstalled(Context context) {
		return isAppInstalled(context, "com.tencent.mobileqq");
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
