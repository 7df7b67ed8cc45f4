/*
 * Volley GET request that logs its URL when created; result delivery comes from JsonRequest.
 */
package com.obdera.frame.request;

import com.obdera.frame.logging.Logger2;

/**
 * 功能说明: get请求
 */
public class JsonGetRequest extends JsonRequest {

	private static final String TAG = "JsonGetRequest";

	public JsonGetRequest(String url) {
		// 0 = GET
		super(0, url);
		Logger2.log(TAG, "url=%s", url);
	}
}
