/*
 * Maps a request failure to a short user message, or "" when neither case applies.
 */
package com.obdera.frame.data;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.obdera.frame.device.NetworkUtil;

/**
 * 把请求异常转换为给用户看的提示，无合适提示时为空串
 */
public class VolleyErrorHelper {

	public static String getMessage(Throwable error, Context context) {
		// Timeout is checked first, so a timeout reports "网络超时" even while offline. Any other
		// error shows "网络不可用" only if it is a NetworkError or no connection is active.
		if (error instanceof TimeoutError) {
			return "网络超时";
		}
		if (error instanceof NetworkError || !NetworkUtil.isNetworkAvailable(context)) {
			return "网络不可用";
		}
		return "";
	}
}
