/*
 * Volley StringRequest whose POST form parameters come from an internal map. Callers fill that map
 * by calling getParams and putting entries into it before the request is queued.
 */
package com.obdera.med.exam.bank.exam.task;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 文本应答的请求, 请求参数(POST表单)由调用方直接写入getParams()返回的表
 */
public class ParamStringRequest extends StringRequest {
	/**
	 * Starts empty and is returned as it stands, so whatever callers have put into it is what
	 * Volley encodes into the body.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	public ParamStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public ParamStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		return params;
	}
}
