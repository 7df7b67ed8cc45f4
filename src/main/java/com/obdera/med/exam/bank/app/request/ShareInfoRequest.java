/*
 * Sends a prepared URL as a GET through the application's shared Volley queue. It reports the
 * outcome to the callback as a Message: what is 1 with the response text as obj, or 0 with the
 * VolleyError as obj.
 */
package com.obdera.med.exam.bank.app.request;

import android.content.Context;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.med.exam.bank.exam.callback.MessageCallback;

/**
 * 上传做题报告(url已带paramValue), 结果以消息回调: what为1成功, 0失败
 */
public class ShareInfoRequest {
	private String url;
	private MessageCallback callback;

	public ShareInfoRequest(String url, MessageCallback callback, Context context) {
		this.url = url;
		this.callback = callback;
	}

	public void send() {
		BaseApplication.getInstance().getRequestQueue().add(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The message has no target handler; it goes straight to the callback rather than
				// being posted.
				callback.onMessage(Message.obtain(null, 1, response));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onMessage(Message.obtain(null, 0, error));
			}
		}));
	}
}
