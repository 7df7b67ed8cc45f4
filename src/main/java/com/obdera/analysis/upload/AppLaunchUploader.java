/*
 * Sends a batch of app launch records to a statistics server on a background thread and reports
 * the result through the callback given to the constructor. The constructor also fetches the
 * shared run-info object, which supplies the app key. Each upload() call stamps the current time
 * and signs it with MD5. It then serializes the list into the launch JSON layout and posts all
 * four fields in one request.
 */
package com.obdera.analysis.upload;

import com.obdera.analysis.Analysis;
import com.obdera.app.info.AppRunInfo;
import com.obdera.analysis.util.HttpClient2;
import com.obdera.analysis.util.JsonHelper;
import com.obdera.analysis.util.LogUtil;
import com.obdera.analysis.util.Md5Util;
import com.obdera.analysis.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLaunchUploader {
	private static final String TAG = "analysis";
	private List<AppRunInfo> appRunInfos = null;
	private UploadCallback callback;
	private String json;
	private Map<String, String> params = new HashMap<String, String>();
	private AppRunInfo appInfo;
	public AppLaunchUploader(List<AppRunInfo> appRunInfos, UploadCallback callback) {
		this.appRunInfos = appRunInfos;
		this.callback = callback;
		appInfo = AppRunInfo.getInstance(Analysis.context, Analysis.deviceInfo);
	}


	public void upload() {
		new Thread() {
			@Override
			public void run() {
				String time = TimeUtils.getCurrentTimeString();
				// pkey is the MD5 hex of the time string followed by the salt, and the time itself
				// goes in the same form.
				String pkey = Md5Util.md5(time + "YOUR_PKEY_SALT");
				json = JsonHelper.buildUploadJson(appRunInfos);

				params.put("time", time);
				params.put("pkey", pkey);
				params.put("appkey", appInfo.getAppKey());
				params.put("content", json);

				String response = HttpClient2.getInstance().request(
						"http://manage.mobile.stats.example/analysisApi/batchUploadBaseInfo.shtm", params);
				// Only a null response counts as failure, and either callback runs on this worker
				// thread, not the caller's.
				if (response != null) {
					callback.onSuccess(response, appRunInfos);
					LogUtil.info(TAG, "上传应用启动信息成功");
				} else {
					callback.onFailure();
					LogUtil.info(TAG, "上传应用启动信息失败");
				}

			}
		}.start();

	}

}
