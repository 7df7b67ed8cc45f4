/*
 * Volley request that carries a fixed URL and an optional form-parameter map, and forwards parsed
 * results to a separate success listener. Subclasses supply parseNetworkResponse and can use
 * decodeBody to turn the raw bytes into text.
 */
package com.obdera.frame.data;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public abstract class ParamRequest<T> extends Request<T> implements ResponseMarker<T> {

	protected Response.Listener listener;
	protected Map<String, String> params;
	protected String url;

	public ParamRequest(Context paramContext, String url,
	                    Map<String, String> params, Response.ErrorListener listener, Response.Listener postListener) {
		// Method 1 is Volley's POST. Only this constructor keeps params.
		super(1, url, listener);
		// Volley's Request keeps only the error listener, so the success listener is stored here
		// for deliverResponse.
		this.listener = postListener;
		this.params = params;
		this.url = url;
	}

	/**
	 * This constructor leaves params null.
	 */
	public ParamRequest(int method, Context context, String url,
	                    Response.ErrorListener errorListener, Response.Listener listener) {
		super(method, url, errorListener);
		this.listener = listener;
		this.url = url;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void deliverResponse(T result) {
		if (listener != null) {
			listener.onResponse(result);
		}
	}

	/** 返回请求地址 */
	@Override
	public String getUrl() {
		return url;
	}

	/** 返回请求参数 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley's default getBody encodes this map as the form body and sends no body when it is
		// null or empty.
		return params;
	}

	public String decodeBody(NetworkResponse response) {
		String s = "";
		try {
			// The charset comes from the Content-Type header, and on any failure the empty string
			// is returned.
			s = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

}
