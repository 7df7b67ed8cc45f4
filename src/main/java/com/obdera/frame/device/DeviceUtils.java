/*
 * Gives the same answer as StorageUtil.isSdCardAvailable: true only when the external storage
 * state is MEDIA_MOUNTED.
 */
package com.obdera.frame.device;

/**
 * 设备状态
 */
public class DeviceUtils {

	public static boolean isSdCardMounted() {
		return StorageUtil.isSdCardAvailable();
	}
}
