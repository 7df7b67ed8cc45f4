/*
 * Fetches the offline use time from the analysis API through a Volley POST and returns code,
 * result and msg as ContentValues. getUrl joins analysisapi and OFFLINE_USE_TIME from the
 * ConfigManager properties. getParams sends a fixed type and platform source together with the app
 * version and the current time, all folded into pkey. parseNetworkResponse decodes the body with
 * the charset from the headers and calls parseJson. The listener receives the values on delivery.
 */
package com.obdera.frame.account;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.logging.Logger2;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取离线使用时间
 */
public class OfflineUseTimeRequest extends Request {
	private String TAG;
	private Context context;
	private Properties properties;

	private Response.Listener<ContentValues> listener;

	@Override
	protected void deliverResponse(Object response) {
		notifyListener((ContentValues) response);
	}

	public OfflineUseTimeRequest(Context context,
			Response.ErrorListener errorListener,
			Response.Listener<ContentValues> listener) {
		super(Method.POST, "", errorListener);
		// TAG is used only for logging JSON errors in parseJson.
		this.TAG = "GetOffLineUseTime";
		this.context = context;
		this.listener = listener;
		this.properties = ConfigManager.getInstance().getProperties();
	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(
			NetworkResponse response) {
		Response<ContentValues> result = null;

		try {
			String parsed = response != null ? new String(response.data,
					HttpHeaderParser.parseCharset(response.headers)) : null;
			// parseJson returns null on malformed JSON instead of throwing, so that case is
			// delivered as a success carrying null.
			result = Response.success(parseJson(parsed),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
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
		String url = properties.getProperty("analysisapi") + properties.getProperty("OFFLINE_USE_TIME");

		return url;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		String time = DateUtil.getCurrentTime();
		String type = "2";
		String platformSource = "1";
		String version = AppInfo.getVersion(context);
		String personalKey2 = "YOUR_PERSONAL_KEY";
		// The signed order is type, time, version, platform source, key. For example, version
		// "1.0" at time t gives "2" + t + "1.0" + "1" + key. Each value is computed once, so the
		// signed and sent values match.
		String pkey = EncryptUtils.encrypt(type + time + version
				+ platformSource + personalKey2);

		params.put("time", time);
		params.put("type", type);
		params.put("platformSource", platformSource);
		params.put("version", version);
		params.put("pkey", pkey);

		return params;

	}

	// json解析
	private ContentValues parseJson(String json) {
		ContentValues values = null;

		// A null body returns null. An empty string reaches the JSONObject constructor and fails
		// there, also yielding null.
		if (json != null) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(json);
				values = new ContentValues();
				// optString gives an empty string for any missing field, so all three keys are
				// always present in the values.
				String code = jsonObject.optString("code");
				String result = jsonObject.optString("result");
				String msg = jsonObject.optString("msg");

				values.put("code", code);
				values.put("result", result);
				values.put("msg", msg);

			} catch (JSONException e) {
				e.printStackTrace();
				Logger2.error(TAG, e.getMessage().toString());
			}
		}
		return values;
	}
}
