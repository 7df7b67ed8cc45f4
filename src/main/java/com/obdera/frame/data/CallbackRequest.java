/*
 * Request type served by the custom RequestQueue: when a ResponseDelivery runs it, onResult passes
 * the parsed result to the Volley success listener given at construction, or drops it if that
 * listener is null.
 */
package com.obdera.frame.data;

import android.content.Context;

import com.android.volley.Response;

public abstract class CallbackRequest<T> extends NetworkRequest<T>
		implements ResponseMarker<T> {
	private Context context;

	public CallbackRequest(Context context, Response.Listener listener) {
		this.listener = listener;
		this.context = context;
	}

	private Response.Listener listener;

	@SuppressWarnings("unchecked")
	@Override
	/**
	 * 请求完成分发结果
	 */
	public void onResult(T result) {
		if (listener != null) {
			listener.onResponse(result);
		}
	}

}
