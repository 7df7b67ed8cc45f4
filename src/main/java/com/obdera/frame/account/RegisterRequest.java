/*
 * Registers a new account through a Volley POST of signed form fields and parses the XML reply for
 * code, ssouid and sid. The constructor copies the inputs and the ConfigManager properties. getUrl
 * joins courseapi and USER_REGISTER. getParams trims the username and real name and signs with
 * PERSONAL_KEY3 and flag. parseNetworkResponse parses the raw bytes and, when code is "0", uploads
 * a token for the new uid before returning the values. A null parse result or any exception
 * becomes a VolleyError. The listener gets the ContentValues on delivery.
 */
package com.obdera.frame.account;

import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.TokenUploader;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.logging.Logger2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;

/**
 * 注册
 */
public class RegisterRequest extends Request {

	/**
	 * flag is both sent as a field and appended last to the signed string, so the two stay in
	 * step.
	 */
	private String flag = "1";
	private Properties properties;
	private Context context;
	private String username;
	private String password;
	private String realName;
	private String mobile;
	private String platformSource;
	private String bind;

	private Response.Listener<ContentValues> listener;

	public RegisterRequest(Context context, String memModel, String username,
			String password, String realName, String mobile,
			String platformSource, Response.ErrorListener errorListener,
			Response.Listener<ContentValues> listener) {
		super(Method.POST, "", errorListener);
		this.context = context;
		this.username = username;
		this.password = password;
		this.realName = realName;
		this.mobile = mobile;
		this.platformSource = platformSource;
		// The memModel argument is sent as the bind field.
		this.bind = memModel;
		this.properties = ConfigManager.getInstance().getProperties();
		this.listener = listener;
	}

	@Override
	protected void deliverResponse(Object response) {
		notifyListener((ContentValues) response);
	}

	protected void notifyListener(ContentValues values) {
		if (listener != null) {
			listener.onResponse(values);
		}
	}

	@Override
	public String getUrl() {
		String part = properties.getProperty("USER_REGISTER");
		return properties.getProperty("courseapi") + part;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		String domain = properties.getProperty("domain");
		String personKey = properties.getProperty("PERSONAL_KEY3");
		// The signature uses the trimmed username and the domain from properties. For example,
		// username " ann ", domain "d" and password "p" sign "anndpandroid" + key + "1". The
		// domain field sent below is BaseApplication.domain, so the signed and sent domains match
		// only when those two values agree.
		String pkey = EncryptUtils.encrypt(username.trim() + domain + password
				+ "android" + personKey + flag);
		// mid is the device id from AppInfo, not a value passed in by the caller.
		params.put("mid", AppInfo.getDeviceId(context));
		params.put("username", username.trim());
		params.put("domain", BaseApplication.domain);
		params.put("passwd", password);
		params.put("memberlevel", "android");
		// username and realName must be non-null because both are trimmed here.
		params.put("realname", realName.trim());
		params.put("mobile", mobile);
		params.put("bind", bind);
		params.put("memberkey", "YOUR_MEMBER_KEY");
		params.put("appKey", AppInfo.getAppKey(context));
		params.put("flag", flag);
		params.put("platformSource", platformSource);
		params.put("version", AppInfo.getVersion(context));
		params.put("level", AppInfo.getLevel(context));
		params.put("pkey", pkey);

		return params;
	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(
			NetworkResponse response) {

		Response<ContentValues> result = null;
		// A null response leaves result null.
		if (response != null) {
			try {
				// The raw bytes go straight to the parser, which is told UTF-8 regardless of the
				// response headers.
				ContentValues cv = parseXml(new ByteArrayInputStream(
						response.data));
				// The token upload runs during parsing, before the listener is called, and only
				// for code "0".
				if (cv != null && "0".equals(cv.getAsString("code"))) {
					String uid = cv.getAsString("uid");
					TokenUploader tu = new TokenUploader(context);
					tu.upload(uid);
				}
				if (cv != null) {
					result = Response.success(cv,
							HttpHeaderParser.parseCacheHeaders(response));
				} else {
					// A null parse result is reported as an error that carries no cause.
					result = Response.error(new VolleyError());
				}
			} catch (Exception e) {
				result = Response.error(new VolleyError(e));
			}
		}
		return result;
	}

	private ContentValues parseXml(InputStream inStream) {
		ContentValues values = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inStream, "UTF-8");
			// Logs the parser object itself, not the response body.
			Logger2.debug("request", xmlParser.toString());
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_DOCUMENT:
					values = new ContentValues();
					break;
				case XmlPullParser.START_TAG:
					// Tag names match regardless of case. ssouid is stored under the key uid,
					// which parseNetworkResponse reads for the token upload.
					if (xmlParser.getName().equalsIgnoreCase("code")) {
						values.put("code", xmlParser.nextText());
					} else if (xmlParser.getName().equalsIgnoreCase("ssouid")) {
						values.put("uid", xmlParser.nextText());
					} else if (xmlParser.getName().equalsIgnoreCase("sid")) {
						values.put("sid", xmlParser.nextText());
					}

					break;
				}
				evtType = xmlParser.next();
			}

		} catch (Exception e) {
			// Any parsing failure is wrapped unchecked so the catch in parseNetworkResponse
			// converts it to a VolleyError.
			throw new RuntimeException(e);
		}
		return values;
	}

}
