/*
 * Runs a BitmapUploader for the file on the calling thread. It returns the first string from the
 * strings callback, or null if the single-string callback fired or neither callback ran before
 * run() returned.
 */
package com.obdera.med.exam.bank.app.utils;

import com.obdera.frame.callback.StringCallback;
import com.obdera.frame.callback.StringsCallback;
import com.obdera.frame.image.BitmapUploader;

import java.util.Map;

/**
 * 把本地图片连同签名参数以multipart表单上传到url(在调用线程上执行), 返回服务器的应答, 失败时为null
 */
public class UrlSigner {

	public static String upload(String url, Map<String, String> params, String filePath) {
		// A one-element array lets the anonymous callbacks write a result that the method reads
		// after run().
		final String[] result = new String[1];
		BitmapUploader uploader = new BitmapUploader(url, params, filePath);
		uploader.setOnStringsCallback(new StringsCallback() {
			@Override
			public void onResults(String... asStrings) {
				result[0] = asStrings[0];
			}
		});
		uploader.setOnStringCallback(new StringCallback() {
			@Override
			public void onResult(String asString) {
				result[0] = null;
			}
		});
		uploader.run();
		return result[0];
	}
}
