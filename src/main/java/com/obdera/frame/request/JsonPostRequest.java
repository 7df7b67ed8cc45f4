/*
 * Volley POST request whose form parameters come from the subclass through getPostParams, which
 * getParams forwards to when Volley builds the request body.
 */
package com.obdera.frame.request;

import com.android.volley.AuthFailureError;
import com.obdera.frame.logging.Logger2;

import java.util.Map;

/**
 * 功能说明: post请求
 */
public abstract class JsonPostRequest extends JsonRequest {

	private static final String TAG = "JsonPostRequest";

	/** 子类覆写，设置POST参数 */
	public abstract Map<String, String> getPostParams();

	public JsonPostRequest(String url) {
		// 1 = POST
		super(1, url);
		Logger2.log(TAG, "url=%s", url);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return getPostParams();
	}
}
