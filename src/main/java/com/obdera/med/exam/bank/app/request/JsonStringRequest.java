/*
 * Thin StringRequest subclass; the three-argument constructor makes it a GET whose body reaches
 * the listener as raw text.
 */
package com.obdera.med.exam.bank.app.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * GET请求, 应答为文本(如修改头像接口返回"1"表示成功)
 */
public class JsonStringRequest extends StringRequest {

	public JsonStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
}
