/*
 * Volley request base, GET by default, that forwards parsed results to a success listener kept
 * beside Volley's error listener. Subclasses such as the one RequestFactory builds supply
 * parseNetworkResponse.
 */
package com.obdera.frame.data;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 通用异步请求
 * 
 */
public abstract class SimpleRequest<T> extends Request<T>
		implements ResponseMarker<T> {

	protected Response.Listener listener;

	public SimpleRequest(Context paramContext, String url,
	                     Response.ErrorListener listener, Response.Listener postListener) {
		super(Method.GET, url, listener);
		this.listener = postListener;
	}

	public SimpleRequest(int method, Context context, String url,
			Response.ErrorListener errorListener, Response.Listener listener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void deliverResponse(T result) {
		// A null success listener silently drops the result.
		if (listener != null) {
			listener.onResponse(result);
		}
	}

	public String decodeBody(NetworkResponse response) {
		String s = "";
		try {
			// The charset comes from the Content-Type header. Any failure yields an empty string,
			// which then reaches the parser.
			s = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

}
