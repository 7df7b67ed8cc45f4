/*
 * Posts a list of usage records, serialized with Gson, to a collection endpoint on a new thread.
 * It reports the response, or a failure, to the supplied callback. The request carries the JSON, a
 * submit time and an MD5 key derived from that time.
 */
package com.obdera.analysis.upload;

import com.obdera.analysis.common.AnalyticsConstants;
import com.obdera.analysis.util.HttpClient2;
import com.obdera.analysis.util.JsonHelper;
import com.obdera.analysis.util.LogUtil;
import com.obdera.analysis.util.Md5Util;
import com.obdera.analysis.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUsageUploader {
	private static final String TAG = "analysis";
	private List<?> records;
	private UploadCallback callback;
	private String json;
	private Map<String, String> params = new HashMap<String, String>();

	public AppUsageUploader(List<?> records, UploadCallback callback) {
		this.records = records;
		this.callback = callback;
	}


	public void upload() {
		new Thread() {
			@Override
			public void run() {
				long submittime = TimeUtils.getCurrentTime();
				// The numeric time is turned into decimal text before the salt constant is
				// appended, and the same number is sent as submittime.
				String pkey = Md5Util.md5(submittime + AnalyticsConstants.PKEY_SALT);
				json = JsonHelper.toJson(records);

				params.put("jsonstr", json);
				params.put("pkey", pkey);
				params.put("submittime",submittime+"");
				String response = HttpClient2.getInstance().request(
						"http://data.stats.example/CollectMobileData", params);
				// A null response means failure, and success hands the original record list back
				// to the callback.
				if (response != null) {
					LogUtil.info(TAG, "上传应用操作信息成功");
					callback.onSuccess(response, records);
				} else {
					LogUtil.info(TAG, "上传应用操作信息失败");
					callback.onFailure();
				}

			}
		}.start();

	}

}
