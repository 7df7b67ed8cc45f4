package com.obdera.frame.device;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储卡状态
 */
public class StorageUtil {

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 目录所在分区的可用空间，单位MB
	 */
	public static long getAvailableSpace(String dir) {
		try {
			// Bytes available to the app divided by 1048576 and rounded down, so 1.5 MB reports 1.
			// An invalid path or any other failure gives 0.
			return new StatFs(dir).getAvailableBytes() / (1024 * 1024);
		} catch (Exception e) {
			return 0;
		}
	}
}
