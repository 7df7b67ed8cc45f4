/*
 * Hands an APK download to the platform download manager, saving it in a directory under external
 * storage with the file named after the last URL segment. Every DownloadManager call goes through
 * reflection. Any failure there is printed and otherwise ignored, so the method returns normally
 * whether or not the download was queued.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;

/**
 * 使用系统内部下载管理下载Apk
 */
public class SystemDownloader {

	/**
	 * 获取下载目录并启动下载
	 * 
	 * @param context
	 *            上下文
	 * @param apkUrl
	 *            下载地址，无需转码
	 * @param dir
	 *            下载目录
	 */
	public static void download(Context context, String apkUrl, String dir) {
		// No download is attempted unless external storage is mounted.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// SDcard不存在则返回
			return;
		}
		String downloadDir = Environment.getExternalStorageDirectory()
				.getPath() + File.separator + dir;
		File dirFile = new File(downloadDir);
		if (dirFile == null || !dirFile.exists()) {
			// mkdir creates only the last level, so the parent directories of dir must already
			// exist.
			dirFile.mkdir();
		}
		// The file name is the URL text after the last slash, URL-decoded. For ".../app%20v2.apk"
		// it becomes "app v2.apk"; a URL with no slash uses the whole string.
		String name = URLDecoder.decode(apkUrl.substring(apkUrl
				.lastIndexOf("/") + 1));
		try {
			// "download" is the service name that DownloadManager is registered under.
			Object managerObj = context.getSystemService("download");
			Class<?> classOfRequest = Class
					.forName("android.app.DownloadManager$Request");
			if (managerObj != null && classOfRequest != null) {
				Uri downloadUrl = Uri.parse(apkUrl);
				Object requestObj = classOfRequest.getConstructor(Uri.class)
						.newInstance(downloadUrl);
				Method setShowRunningNotification = classOfRequest
						.getDeclaredMethod("setShowRunningNotification",
								boolean.class);
				setShowRunningNotification.invoke(requestObj, true);
				Method setVisibleInDownloadsUi = classOfRequest
						.getDeclaredMethod("setVisibleInDownloadsUi",
								boolean.class);
				setVisibleInDownloadsUi.invoke(requestObj, true);
				Method setDestinationInExternalPublicDir = classOfRequest
						.getDeclaredMethod(
								"setDestinationInExternalPublicDir",
								String.class, String.class);
				// The destination is relative to the public external directory, so dir names the
				// same subfolder created above.
				setDestinationInExternalPublicDir.invoke(requestObj, dir, name);
				Class<?> classOfDownloadManager = Class
						.forName("android.app.DownloadManager");
				// enqueue is looked up using the request's runtime class, which is the Request
				// type that enqueue declares.
				Method enqueueMethod = classOfDownloadManager
						.getDeclaredMethod("enqueue", requestObj.getClass());
				enqueueMethod.invoke(managerObj, requestObj);
			}
		} catch (Throwable e) {
			// 反射异常的情况下不处理
			e.printStackTrace();
		}
	}
}
