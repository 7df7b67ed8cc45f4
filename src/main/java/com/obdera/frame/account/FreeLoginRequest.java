/*
 * Performs a quick login as a Volley GET whose signed query string is built from config
 * properties, then parses the JSON reply into ContentValues. getUrl joins courseapi and USER_LOGIN
 * and appends the result of buildParams, so the random value and pkey are recomputed on every
 * getUrl call. parseNetworkResponse decodes the body and calls parseJson, which also has side
 * effects. It stores the sid in PreferenceHelper. On code "0" it reports the login to Analysis,
 * uploads a token and saves the uid in AppPreference. Code "-12" is reported separately. The
 * listener gets the ContentValues on delivery.
 */
package com.obdera.frame.account;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.TokenUploader;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.analysis.Analysis;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速登陆接口
 */

public class FreeLoginRequest extends Request {
	private String TAG = "FreeLoginRequest";
	private Context context;
	private String username;
	private String password;
	private Properties properties;

	private Response.Listener<ContentValues> listener;
	private String appName;

	@Override
	protected void deliverResponse(Object response) {
		notifyListener((ContentValues) response);
	}

	public FreeLoginRequest(Context context, String userName, String password,
			Response.ErrorListener errorListener,
			Response.Listener<ContentValues> listener) {
		super(Method.GET, "", errorListener);
		this.context = context;
		this.username = userName;
		this.password = password;
		this.appName = BaseApplication.appName;
		this.listener = listener;
		// The properties come from the ConfigManager singleton and are read on every getUrl call.
		// They need courseapi, USER_LOGIN, domain and PERSONAL_KEY1.
		this.properties = ConfigManager.getInstance().getProperties();
	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(
			NetworkResponse response) {
		Response<ContentValues> result = null;
		try {
			String parsed = response != null ? new String(response.data,
					HttpHeaderParser.parseCharset(response.headers)) : null;
			// parseJson catches JSONException itself and returns null, so malformed JSON is
			// delivered as a success carrying null rather than as an error.
			result = Response.success(parseJson(parsed),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			Logger2.error(TAG, e.toString());
			result = Response.error(new VolleyError(e));
		}
		return result;
	}

	protected void notifyListener(ContentValues values) {
		if (listener != null) {
			listener.onResponse(values);
		}
	}

	@Override
	public String getUrl() {
		String url = properties.getProperty("courseapi");
		String part = properties.getProperty("USER_LOGIN");
		// buildParams runs on each call, so repeated getUrl calls produce different random values
		// and therefore different URLs.
		Map<String, String> params = buildParams();
		url = url + part;
		url = StringUtils.buildUrl(url, params);
		return url;
	}

	// 创建请求map
	private Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		String domain = properties.getProperty("domain");

		String personKey = properties.getProperty("PERSONAL_KEY1");
		// The signed string is username, domain, password, the platform word and PERSONAL_KEY1 in
		// that order. For example, username "u", domain "d" and password "p" give "udpandroid"
		// followed by the key. The domain is the same property value sent below.
		String pkey = EncryptUtils.encrypt(username + domain + password
				+ "android" + personKey);

		params.put("username", username);
		params.put("passwd", password);
		params.put("pkey", pkey);
		params.put("mname", AppInfo.getMachineName(context));
		params.put("appname", appName);
		params.put("version", AppInfo.getVersion(context));
		params.put("appkey", AppInfo.getAppKey(context));
		params.put("domain", properties.getProperty("domain"));
		params.put("memberlevel", "android");
		params.put("memberkey", "YOUR_MEMBER_KEY");
		// A new random long is drawn per build, which makes each generated URL distinct.
		params.put("random", String.valueOf(new Random().nextLong()));
		return params;
	}

	/**
	 * 解析json响应结果
	 */
	private ContentValues parseJson(String json) {
		ContentValues values = null;
		// Null or empty input skips parsing and returns null.
		if (StringUtils.isNotEmpty(json)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				values = new ContentValues();

				// optString yields an empty string for a missing key, so code is never null and
				// code.equals below cannot throw.
				String code = jsonObject.optString("code");
				String uid = jsonObject.optString("ssouid");
				values.put("code", code);
			    values.put("uid", uid);
			    String	sid = jsonObject.optString("sid");
				values.put("sid", sid);
				// The sid is stored before the code is checked, so a failed login also overwrites
				// the stored sid, with an empty string when the field is absent.
				// PreferenceHelper.init must already have run.
				PreferenceHelper.getInstance().putString(
						PreferenceHelper.sidKey,sid);
				values.put("fullName", jsonObject.optString("fullname"));
				values.put("imgurl", jsonObject.optString("iconUrl"));
				values.put("schoolID", jsonObject.optString("schoolID"));
				values.put("notify", jsonObject.optString("notify"));
				values.put("mobilePhone", jsonObject.optString("mobilePhone"));
				values.put("email", jsonObject.optString("email"));

				// The full JSON text is kept as well, for callers that need fields not copied
				// above.
				values.put("result", json);
			
				
				// The Analysis call is wrapped in its own try, so a failure there does not stop
				// the token upload and uid save that follow.
				if(code.equals("0")){
					try{
						Log.d("test", "collectLoginInfo="+uid);
						Analysis.loginUser(uid,  jsonObject.optString("username"));
					}catch(Exception e){
						e.printStackTrace();
				}
					TokenUploader tu = new TokenUploader(context);
					tu.upload(uid);
					AppPreference.setUid(uid);
				}else if("-12".equals(code)){
					try{
						Log.d("test", "preventUserLogin="+uid);
						Analysis.preventUserLogin(uid,jsonObject.optString("username"));				
					}catch(Exception e){
							e.printStackTrace();
					}
				}

			} catch (JSONException e) {
				// Only the JSONObject constructor can throw here, so on this path values is still
				// null when it is returned.
				e.printStackTrace();
				Logger2.error(TAG, e.toString());
			}
		}
		return values;
	}
}
