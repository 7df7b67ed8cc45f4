/*
 * Volley POST request that uploads a log content string to a fixed endpoint and hands the raw
 * response body to the listener. The superclass receives an empty URL; getUrl returns the url
 * field instead. getParams builds the form fields when the request is sent. Its pkey covers device
 * id, app key, current time and salt, and the same time is sent as the time field.
 */
package com.obdera.frame.account;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传日志
 */
public class LogUploadRequest extends Request<String> {

	private String url="http://manage.mobile.learning.example/analysisApi/log/insertLog.shtm";
	private Context context;
	private String  content; 
	private Listener<String> listener;

	@Override
	protected void deliverResponse(String response) {
		notifyResult(response);
	}

	public LogUploadRequest(Context context,String  content,
			ErrorListener errorListener, Listener<String> listener) {
		// The empty URL given to the superclass is never used for sending, because getUrl is
		// overridden.
		super(Method.POST, "", errorListener);
		this.context = context;
		this.content=content;
		this.listener = listener;
	}
	
	protected void notifyResult(String value) {
		// The listener is optional; without one the response is silently dropped.
		if (listener != null) {
			listener.onResponse(value);
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String result = "";
			if (response != null) {
				// Decodes the body with the charset from the response headers; a null response
				// yields an empty result string.
				result = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
			}

			return Response.success(result,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	 

	@Override
	public String getUrl() {
	 
		return  url;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		String deviceId = AppInfo.getDeviceId(context);
		String appkey = AppInfo.getAppKey(context);
		String time = DateUtil.getCurrentTime();
		Map<String, String> params = new HashMap<String, String>();
		String  pkey=deviceId + appkey + time + "YOUR_SIGN_SALT";
		params.put("pkey", EncryptUtils.encrypt(pkey));
		params.put("deviceid", deviceId);
		params.put("versionname", AppInfo.getVersionName(context));
		params.put("appkey",appkey );
		params.put("content", content);
		params.put("time", time);
		// Logs the full URL including all form fields, joined with StringUtils.appendParams.
		Logger2.debug("ak47", StringUtils.appendParams(url, params) );
		return params;
	}

}
