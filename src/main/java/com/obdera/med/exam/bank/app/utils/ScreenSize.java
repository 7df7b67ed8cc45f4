/*
 * Caches the screen's pixel width and height in static fields, read once from the first Activity
 * passed in. Zero marks them unloaded, and later calls return the stored values even if the
 * display changes.
 */
package com.obdera.med.exam.bank.app.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenSize {

	private static int screenWidth;
	private static int screenHeight;
	
	public static int getScreenWidth(Activity context) {
		if (screenWidth == 0) {
			loadScreenMetrics(context);
		}
		return screenWidth;
	}
	
	public static int getScreenHeight(Activity context) {
		if (screenHeight == 0) {
			loadScreenMetrics(context);
		}
		return screenHeight;
	}
	
	private static void loadScreenMetrics(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
	}

}
