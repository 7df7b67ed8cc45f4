/*
 * Volley GET request that fetches push categories and styles and parses the body into a
 * CategoryResult. The URL is built in getUrl from configuration keys plus signed query parameters,
 * so each call produces a fresh timestamp and signature. Parsing runs on Volley's worker thread,
 * and deliverResponse passes the result to the listener.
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
import com.obdera.frame.jpush.model.CategoryResult;
import com.obdera.frame.logging.Logger2;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 获得push消息类别与样式
 */
public class CategoryRequest extends Request<CategoryResult> {
	private static final String TAG = "CategoryRequest";
	private Context context;

	private Properties config;
	private Response.Listener<CategoryResult> listener;
	private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
	private static final String PLATFORM_SOURCE = "1";

	public CategoryRequest(Context context, Response.ErrorListener errorListener,
			Response.Listener<CategoryResult> listener) {
		// The empty URL given here is not what gets requested, because getUrl is overridden.
		super(Method.GET, "", errorListener);
		this.listener = listener;
		this.context = context;
		// These Properties, from the ConfigManager singleton, supply the host and path used in
		// getUrl.
		config = ConfigManager.getInstance().getProperties();
	}

	/**
	 * 摘要:解析网络响应。在子线程中被调用。 在子线程中解析网络响应内容。 在主线程中抛到onResponse()监听器中；
	 * 如果发生异常则抛到onErrorResponse()中.
	 */
	@Override
	protected Response<CategoryResult> parseNetworkResponse(NetworkResponse response) {
		CategoryResult result = null;
		Response<CategoryResult> responseObj;
		try {
			if (response != null) {
				// The body is decoded with the charset named in the response headers.
				String parsedStr = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				JSONObject jo = new JSONObject(parsedStr);
				// Unlike the other push requests, no "code" field is checked here; the whole
				// object goes to fromJson.
				result = new CategoryResult();
				result.fromJson(jo);
			}
			responseObj = Response.success(result,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any parse failure becomes an error response, so the error listener is called instead
			// of onResponse.
			Logger2.error(TAG, e.toString());
			responseObj = Response.error(new VolleyError(e));
		}
		return responseObj;
	}

	/**
	 * 摘要:通过此方法来回调主线程的监听器, 在主线程中执行。（由队列自动调用，不能手动调用）
	 */
	@Override
	protected void deliverResponse(CategoryResult response) {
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
		// The host from "jpushapi" is followed directly by the path from "JPUSH_CATEGORY_STYLE";
		// no separator is added.
		String urlString = domainString
				+ config.getProperty("JPUSH_CATEGORY_STYLE");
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
		String versionName = AppInfo.getVersionName(context);
		String currentTime = DateUtil.format(new Date());
		Log.e("test", "CategoryRequest");
		// The signature input is the platform source, version name and formatted time, in that
		// order, with the salt last. The same currentTime string is also sent as "time", so the
		// signed value and the sent value match.
		String pkey = EncryptUtils.encrypt(PLATFORM_SOURCE + versionName
				+ currentTime + SIGN_SALT);
		map.put("version", versionName);
		map.put("platformSource", PLATFORM_SOURCE);
		map.put("time", currentTime);
		map.put("pkey", pkey);
		return map;
	}
}
