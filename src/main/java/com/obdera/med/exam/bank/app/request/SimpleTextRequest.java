/*
 * Thin StringRequest subclass. Volley's three-argument constructor sends a GET to the URL and
 * passes the reply body as text to the listener, or the error to the error listener.
 */
package com.obdera.med.exam.bank.app.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * GET请求, 应答为文本
 */
public class SimpleTextRequest extends StringRequest {

	public SimpleTextRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
}
