/*
 * Volley GET request that fetches the details of one push message by its id and returns a
 * PushDetail. getUrl signs the pushId, platform source, version and current time into the query
 * string. parseNetworkResponse accepts only bodies whose "code" is 1 and turns every other outcome
 * into a VolleyError for the error listener.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.jpush.model.PushDetail;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 根据pushid获得消息详情
 */
public class MessageDetailRequest extends Request<PushDetail> {
	private Context context;

	private Properties config;
	private Response.Listener<PushDetail> listener;
	private String pushId;
	private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

	public MessageDetailRequest(Context context, String pushId,
			Response.ErrorListener errorListener,
			Response.Listener<PushDetail> listener) {
		super(Method.GET, "", errorListener);
		this.context = context;
		this.pushId = pushId;
		this.listener = listener;
		config = ConfigManager.getInstance().getProperties();
	}

	/**
	 * 摘要:解析网络响应。在子线程中被调用。 在子线程中解析网络响应内容。 在主线程中抛到onResponse()监听器中；
	 * 如果发生异常则抛到onErrorResponse()中.
	 */
	@Override
	protected Response<PushDetail> parseNetworkResponse(NetworkResponse response) {
		PushDetail result = null;
		String parsedStr;
		try {
			if (response != null) {
				parsedStr = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				JSONObject jObj = new JSONObject(parsedStr);
				if (jObj != null) {
					// A missing "code" defaults to 0, which leads to the error branch.
					int code = jObj.optInt("code", 0);
					String msg = jObj.optString("msg", "");
					// code为1时，表示成功
					if (code == 1) {
						result = new PushDetail();
						// If "msgDetail" is absent, the listener still receives an empty
						// PushDetail rather than null.
						JSONObject jo = jObj.optJSONObject("msgDetail");
						if (jo != null) {
							result.fromJson(jo);
						}
						return Response.success(result,
								HttpHeaderParser.parseCacheHeaders(response));
					} else {
						// Example: the body {"code":2,"msg":"x"} produces the error text "code = 2
						// msg = x".
						return Response.error(new VolleyError("code = " + code
								+ "   msg = " + msg));
					}
				}
			}
			// This line is reached only when the response is null.
			return Response.error(new VolleyError("response = null"));
		} catch (Exception e) {
			Log.e("test", e.toString());
			// Every parse or charset failure is reported with this fixed message; the exception
			// text goes only to the log.
			return Response.error(new VolleyError("JSON解析逻辑错误"));
		}
	}

	/**
	 * 摘要:通过此方法来回调主线程的监听器, 在主线程中执行。（由队列自动调用，不能手动调用）
	 */
	@Override
	protected void deliverResponse(PushDetail response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	/**
	 * 摘要:改写获取get请求连接方法
	 * 
	 * @Title: getUrl
	 * @return String
	 */
	@Override
	public String getUrl() {
		String domainString = config.getProperty("jpushapi");
		String urlString = domainString
				+ config.getProperty("JPUSH_MESSAGE_DETAIL");
		return StringUtils.buildUrl(urlString, buildParams());
	}

	/**
	 * 摘要:生成参数Map
	 * 
	 * @Title: buildParams
	 * @return Map<String,String> 返回类型
	 */
	private Map<String, String> buildParams() {
		Map<String, String> map = new HashMap<String, String>();
		String platformeSource;
		// Tablets report platform source "7" and other devices report "1". The same value is used
		// in the signature and in the "platformSource" parameter.
		if (AppLauncher.isPad(context)) {
			platformeSource = "7";
			Log.e("test", "PlatformConstants.PAD="+platformeSource);
		}else{
			platformeSource = "1";
			Log.e("test", "PlatformConstants.PHONE="+platformeSource);
		}
		String versionName = AppInfo.getVersionName(context);
		String currentTime = DateUtil.format(new Date());
		// The signature input order is pushId, platform source, version name, time, then salt.
		// Example: pushId "42" on a phone with version "2.0" gives an input that starts "4212.0",
		// followed by the time and the salt.
		String pkey = EncryptUtils.encrypt(pushId + platformeSource + versionName
				+ currentTime + SIGN_SALT);
		map.put("pkey", pkey);
		map.put("time", currentTime);
		map.put("platformSource", platformeSource);
		map.put("version", versionName);
		map.put("pushID", pushId);
		return map;
	}
}
