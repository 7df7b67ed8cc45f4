/*
 * Volley GET request for user login that places all credentials in the query string of a URL built
 * from configuration properties. The JSON response is parsed into ContentValues during
 * parseNetworkResponse, before delivery to the listener. Parsing has side effects: the sid is
 * stored in preferences, and on code "0" the user is reported to Analysis, a token upload is
 * started and the uid is saved. Code "-12" is reported as a prevented login.
 */
package com.obdera.frame.account;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.analysis.Analysis;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.TokenUploader;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录接口
 */
public class LoginRequest extends Request<ContentValues> {
	private String tag = "LoginRequest";

	private Context context;
	private String username, password, appName;
	private Properties properties;
	private Listener<ContentValues> listener;

	@Override
	protected void deliverResponse(ContentValues response) {
		notifyResult(response);
	}

	public LoginRequest(Context context, String username, String password,
			ErrorListener errorListener, Listener<ContentValues> listener) {
		super(Method.GET, "", errorListener);
		this.context = context;
		this.username = username;
		this.password = password;
		// The application name is captured once, from the static field, at construction.
		this.appName = BaseApplication.appName;
		this.listener = listener;
		properties = ConfigManager.getInstance().getProperties();
	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
		try {
			ContentValues result = null;
			// A null response is still reported as success, with a null result.
			if (null != response) {
				String jsonString = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				result = parseLoginResponse(jsonString);
			}
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			Logger2.error(tag, e.toString());
			return Response.error(new ParseError(e));
		}
	}

	protected void notifyResult(ContentValues value) {
		if (listener != null) {
			listener.onResponse(value);
		}
	}

	@Override
	public String getUrl() {
		// The base URL comes from the courseapi and USER_LOGIN properties. It is logged before the
		// query is added so the password stays out of the log.
		String url = properties.getProperty("courseapi")
				+ properties.getProperty("USER_LOGIN");
		// 只记录不带参数的地址，参数中含有密码
		Logger2.debug(tag, url);
		// Parameters are rebuilt on each call, and each call draws a new random value, so repeated
		// calls return different URLs.
		url = StringUtils.appendParams(url, buildParams());
		return url;
	}

	private Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		String domain = properties.getProperty("domain");
		String personalKey = properties.getProperty("PERSONAL_KEY1");
		// pkey covers username, domain, password, the platform literal and the PERSONAL_KEY1
		// property, in that order.
		String pkey = EncryptUtils.encrypt(username + domain + password + "android"
				+ personalKey);
		params.put("mid", AppInfo.getDeviceId(context));
		params.put("username", username);
		params.put("passwd", password);
		params.put("pkey", pkey);
		params.put("mname", AppInfo.getDeviceName(context));
		params.put("appname", appName);
		params.put("version", AppInfo.getVersionName(context));
		params.put("appkey", AppInfo.getAppKey(context));
		params.put("domain", domain);
		params.put("memberlevel", "android");
		params.put("memberkey", "YOUR_MEMBER_KEY");
		params.put("random", String.valueOf(new Random().nextLong()));
		return params;
	}

	private ContentValues parseLoginResponse(String response) {
		Logger2.debug(tag, response);
		ContentValues values = null;
		// An empty body returns null. values is created only after the JSONObject parses, so
		// malformed JSON also returns null.
		if (StringUtils.isNotEmpty(response)) {
			try {
				JSONObject obj = new JSONObject(response);
				values = new ContentValues();
				// optString returns "" for missing fields, so code is never null and code.equals
				// below cannot throw.
				String code = obj.optString("code");
				String ssouid = obj.optString("ssouid");
				values.put("code", code);
				values.put("uid", ssouid);
				String sid = obj.optString("sid");
				values.put("sid", sid);
				// The sid is saved for every parsed reply, including failed codes, where it may be
				// an empty string.
				PreferenceHelper.getInstance().putString("sid", sid);
				values.put("fullName", obj.optString("fullname"));
				values.put("imgurl", obj.optString("iconUrl"));
				values.put("schoolID", obj.optString("schoolID"));
				values.put("notify", obj.optString("notify"));
				values.put("mobilePhone", obj.optString("mobilePhone"));
				values.put("email", obj.optString("email"));
				// The raw JSON text is kept under "result" alongside the extracted fields.
				values.put("result", response);
				if (code.equals("0")) {
					// Analysis failures are caught here so they cannot stop the token upload and
					// uid save that follow.
					try {
						Log.d("test", "collectLoginInfo=" + ssouid);
						Analysis.loginUser(ssouid, obj.optString("username"));
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					new TokenUploader(context).upload(ssouid);
					AppPreference.setUid(ssouid);
				} else if ("-12".equals(code)) {
					try {
						Log.d("test", "preventUserLogin=" + ssouid);
						Analysis.preventUserLogin(ssouid, obj.optString("username"));
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger2.error(tag, e.toString());
			}
		}

		return values;
	}
}
