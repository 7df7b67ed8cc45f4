/*
 * Static pass-throughs returning NetworkUtil's answers to whether a network is available or
 * connected for the given context.
 */
package com.obdera.analysis.util;

import android.content.Context;

import com.obdera.frame.device.NetworkUtil;

/**
 * 网络状态，交给 {@link NetworkUtil}
 */
public class NetworkUtils {
	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return NetworkUtil.isConnected(context);
	}
}
