/*
 * Shows a toast suggesting the other build when platform code "7" runs on a non-large screen or
 * "1" on a large one; platformCode must be non-null.
 */
package com.obdera.frame.device;

import android.content.Context;

import com.obdera.frame.widget.ToastUtil;

public class DeviceTipHelper {

	public static void showDeviceTip(String platformCode, Context context) {
		if (platformCode.equals("7") && !DeviceUtil.isLargeScreen(context)) {
			ToastUtil.show(context, "建议安装手机版，否则会影响您的设备权限");

		} else if (platformCode.equals("1") && DeviceUtil.isLargeScreen(context)) {
			ToastUtil.show(context, "建议安装HD版，否则会影响您的设备权限");
		}
	}
}
