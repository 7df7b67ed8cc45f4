/*
 * createDir and deleteFile report the end state rather than whether they acted: an existing
 * directory, or a file that is already absent, counts as success.
 */
package com.obdera.frame.device;

import android.os.Environment;

import com.obdera.frame.activity.BaseApplication;

import java.io.File;
import java.io.FileWriter;

/**
 * 文件操作
 */
public class FileUtil {

	public static boolean createDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return !file.exists() || file.delete();
	}

	public static void chmod(String mode, String path) {
		try {
			// The process is started without waiting for it to finish; a failure to start is only
			// printed.
			Runtime.getRuntime().exec("chmod " + mode + " " + path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 追加到SD卡根目录的日志文件 <包名>.txt（摇一摇上传的就是它），失败时返回null
	 */
	public static File appendLog(String text) {
		if (!StorageUtil.isSdCardAvailable()) {
			return null;
		}
		// Reads BaseApplication.mContext, so it works only after the application's onCreate has
		// run. The file sits at the external storage root and is named after the package.
		File file = new File(Environment.getExternalStorageDirectory(),
				BaseApplication.mContext.getPackageName() + ".txt");
		try {
			FileWriter writer = new FileWriter(file, true);
			writer.write(text);
			writer.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
