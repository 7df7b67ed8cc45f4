/*
 * Opens this app's launcher activity from any context and tells tablets from phones by screen size
 * class.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 打开本应用，判断是否平板
 */
public class AppLauncher {

	/**
	 * 启动本应用的启动页
	 */
	public static void launch(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		// A package without a launcher activity gets null and nothing happens. NEW_TASK lets a
		// non-activity context, such as a receiver, start the activity.
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void openApp(Context context) {
		launch(context);
	}

	/**
	 * 屏幕尺寸为large及以上时视为平板
	 */
	public static boolean isPad(Context context) {
		// The size bits are masked out and compared as numbers, so LARGE and XLARGE count as a
		// tablet while SMALL and NORMAL do not.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
