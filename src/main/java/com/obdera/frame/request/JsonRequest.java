/*
 * Base Volley request that decodes the response body to a String and hands it, or an error
 * message, to a per-instance ResultCallback. Volley calls parseNetworkResponse and then
 * deliverResponse or deliverError; both stop quietly when no callback is set, so setCallback must
 * be called before the request is queued. Every request sends a User-Agent header taken from
 * BaseApplication.
 */
package com.obdera.frame.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.activity.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能说明: 请求实体类
 */
public abstract class JsonRequest extends Request {

	/**
	 * Per request, so each instance delivers its results and errors only to its own callback.
	 */
	private ResultCallback callback;

	protected static Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Errors are delivered per request in deliverError.
		}
	};

	public JsonRequest(int method, String url) {
		super(method, url, errorListener);
	}

	@Override
	public void deliverError(VolleyError error) {
		// Falls back to "request fail" when the error or its message is null.
		String errorMsg = "request fail";
		try {
			if (null != error && null != error.getMessage()) {
				errorMsg = error.getMessage().toString();
			}
		} catch (Exception e) {
		}
		if (null != callback) {
			callback.onError(errorMsg);
		}
	}

	public void setCallback(ResultCallback c) {
		callback = c;
	}

	public ResultCallback getCallback() {
		return callback;
	}

	@Override
	protected void deliverResponse(final Object response) {
		// The cast holds because parseNetworkResponse here always produces a String result.
		deliverResult((String) response);
	}

	protected void deliverResult(final String result) {
		if (null == callback) {
			return;
		}
		callback.onSuccess(result);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The charset comes from the Content-Type header via parseCharset; if that name is
			// unsupported the bytes are decoded with the platform default.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		// Cache metadata is built from the response headers so Volley can cache the decoded
		// string.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A fresh map on each call holding only User-Agent; a subclass needing more headers has to
		// override this.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", BaseApplication.USER_AGENT);
		return headers;
	}
}
