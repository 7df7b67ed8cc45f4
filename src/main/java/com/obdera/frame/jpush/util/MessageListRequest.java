/*
 * Volley GET request that fetches a page of push messages for a user, from fromRow to toRow, and
 * delivers the raw JSON object. getUrl returns an empty string when the API host is not configured
 * and a signed query otherwise. parseNetworkResponse passes the whole body through when "code" is
 * 1 and turns every other case into a VolleyError.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;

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

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 获得push消息列表
 */
public class MessageListRequest extends Request<JSONObject> {
	private Context context;

	private Properties config;
	private Response.Listener<JSONObject> listener;
	/**
	 * The row bounds are sent as given; nothing checks their order.
	 */
	private int fromRow, toRow;
	private String userId, pushId;
	private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
	private static final String PLATFORM_SOURCE = "1";

	public MessageListRequest(Context context, String userId, String pushId,
			int fromRow, int toRow, Response.ErrorListener errorListener,
			Response.Listener<JSONObject> listener) {
		super(Method.GET, "", errorListener);
		this.context = context;
		this.userId = userId;
		this.pushId = pushId;
		this.fromRow = fromRow;
		this.toRow = toRow;
		this.listener = listener;
		config = ConfigManager.getInstance().getProperties();
	}

	/**
	 * 摘要:解析网络响应。在子线程中被调用。 在子线程中解析网络响应内容。 在主线程中抛到onResponse()监听器中；
	 * 如果发生异常则抛到onErrorResponse()中.
	 */
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> responseObj;
		try {
			if (response != null) {
				String parsedStr = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				JSONObject jObj = new JSONObject(parsedStr);
				if (jObj != null) {
					int code = jObj.optInt("code", 0);
					String msg = jObj.optString("msg", "");
					// code为1时，表示成功
					if (code == 1) {
						// The success value is the full response object, including code and msg,
						// so callers read the list from it themselves.
						return Response.success(jObj,
								HttpHeaderParser.parseCacheHeaders(response));
					} else {
						return Response.error(new VolleyError("code = " + code
								+ "   msg = " + msg));
					}
				}
			}
			// This line is reached only when the response is null.
			responseObj = Response.error(new VolleyError("response = null"));
		} catch (Exception e) {
			// The exception text is dropped; only the fixed message reaches the error listener.
			responseObj = Response.error(new VolleyError("JSON解析逻辑错误"));
		}
		return responseObj;
	}

	/**
	 * 摘要:通过此方法来回调主线程的监听器, 在主线程中执行。（由队列自动调用，不能手动调用）
	 */
	@Override
	protected void deliverResponse(JSONObject response) {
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
		String urlString = "";
		// A host equal to the literal text "null" is treated the same as an empty one.
		if (StringUtils.isEmpty(domainString) || "null".equals(domainString)) {
			// 接口地址未配置时返回空地址，由队列按无效地址回调错误
		} else {
			urlString = domainString
					+ config.getProperty("JPUSH_MESSAGE_LIST");
			return StringUtils.buildUrl(urlString, buildParams());
		}
		return urlString;
	}

	/**
	 * 摘要:生成参数Map
	 * 
	 * @Title: buildParams
	 * @return Map<String,String> 返回类型
	 */
	private Map<String, String> buildParams() {
		Map<String, String> map = new HashMap<String, String>();
		String versionName = AppInfo.getVersionName(context);
		String currentTime = DateUtil.format(new Date());
		// The appKey from configuration is both included in the signature and sent as a parameter.
		String appKey = config.getProperty("appkey");
		// The signature input order is userId, appKey, platform source, version, time, then salt.
		// The optional pushId is not part of it.
		String pkey = EncryptUtils.encrypt(userId + appKey + PLATFORM_SOURCE
				+ versionName + currentTime + SIGN_SALT);
		map.put("pkey", pkey);
		map.put("userID", userId);
		// When pushId is null, the "pushID" parameter is left out entirely rather than sent as the
		// text "null".
		if (pushId != null) {
			map.put("pushID", pushId);
		}
		map.put("fromRow", String.valueOf(fromRow));
		map.put("toRow", String.valueOf(toRow));
		map.put("appKey", appKey);
		map.put("time", currentTime);
		map.put("platformSource", PLATFORM_SOURCE);
		map.put("version", versionName);
		return map;
	}
}
