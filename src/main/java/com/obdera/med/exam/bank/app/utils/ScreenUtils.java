/*
 * Static helpers for screen size and density, dp-to-pixel and line-spacing math, and free space on
 * a directory's partition. URL building is delegated to StringUtils.
 */
package com.obdera.med.exam.bank.app.utils;

import android.content.Context;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.obdera.frame.device.StringUtils;

import java.io.File;
import java.util.Map;

/**
 * 屏幕尺寸、单位换算及url拼接工具
 */
public class ScreenUtils {

	/** 屏幕宽高(像素), [0]为宽, [1]为高 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		return new int[] { metric.widthPixels, metric.heightPixels };
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dip * getDensity(context) + 0.5f);
	}

	/** 字号(px)对应的行间距(px) */
	public static float getLineSpacing(int textSize) {
		// Spacing is 40% of the text size, so 30 px text gives 12.0 px.
		return textSize * 0.4f;
	}

	/** 目录所在分区的可用空间(字节) */
	public static long getAvailableSize(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		return stat.getAvailableBytes();
	}

	/** 拼接带参数的url */
	public static String buildUrl(String url, Map<String, String> params) {
		return StringUtils.buildUrl(url, params);
	}

	/** 拼接带参数的url, 用于日志 */
	public static String formatUrl(String url, Map<String, String> params) {
		// Returns exactly the same string as buildUrl.
		return buildUrl(url, params);
	}
}
