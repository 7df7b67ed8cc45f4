/*
 * Volley POST request that registers a user and parses an XML reply into ContentValues holding
 * code, uid and sid. getParams builds the form fields, including a random value and a pkey over
 * the trimmed username, domain, password, platform literal and PERSONAL_KEY1 property, when the
 * request is sent. A reply code of "0" starts a token upload for the returned uid before delivery
 * to the listener.
 */
package com.obdera.frame.account;

import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.analysis.TokenUploader;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

/**
 * 注册接口
 */
public class RegisterRequest2 extends Request<ContentValues> {

	private Context context;
	private String username, password, realName, mobile;
	private Properties properties;
	private Listener<ContentValues> listener;

	@Override
	protected void deliverResponse(ContentValues response) {
		notifyResult(response);
	}

	public RegisterRequest2(Context context, String username, String password,
			String realName, String mobile, ErrorListener errorListener,
			Listener<ContentValues> listener) {
		// The superclass receives an empty URL; getUrl builds the real one from the courseapi and
		// USER_REGISTER properties.
		super(Method.POST, "", errorListener);
		this.context = context;
		this.username = username;
		this.password = password;
		this.realName = realName;
		this.mobile = mobile;
		properties = ConfigManager.getInstance().getProperties();
		this.listener = listener;
	}

	protected void notifyResult(ContentValues value) {
		if (listener != null) {
			listener.onResponse(value);
		}
	}

	@Override
	public String getUrl() {
		return properties.getProperty("courseapi")
				+ properties.getProperty("USER_REGISTER");
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		String domain = properties.getProperty("domain");
		String personalKey = properties.getProperty("PERSONAL_KEY1");
		// This is the same concatenation shape as the login pkey, except that the username is
		// trimmed here.
		String pkey = EncryptUtils.encrypt(username.trim() + domain + password
				+ "android" + personalKey);
		params.put("mid", AppInfo.getDeviceId(context));
		params.put("username", username.trim());
		params.put("passwd", password);
		params.put("realname", realName.trim());
		params.put("mobile", mobile);
		params.put("pkey", pkey);
		params.put("domain", domain);
		// A fresh random value is drawn each time the parameters are built.
		params.put("random", String.valueOf(new Random().nextLong()));
		params.put("memberlevel", "android");
		params.put("memberkey", "YOUR_MEMBER_KEY");
		// The key is spelled "appKey" here, while other requests in this package also use
		// "appkey"; the field name sent is exactly as written.
		params.put("appKey", AppInfo.getAppKey(context));
		params.put("version", AppInfo.getVersionName(context));
		params.put("level", AppInfo.getMemberLevel(context));
		return params;
	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(
			NetworkResponse response) {
		// A null response returns null instead of a Response object.
		if (response == null) {
			return null;
		}
		try {
			InputStream is = new ByteArrayInputStream(response.data);
			ContentValues result = parseXml(is);
			// The token upload runs during parsing, before delivery, and only for code "0".
			if (result != null && "0".equals(result.getAsString("code"))) {
				new TokenUploader(context).upload(result
						.getAsString("uid"));
			}
			// A null map from parseXml becomes a ParseError.
			if (result == null) {
				return Response.error(new ParseError());
			}
			return Response.success(result,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	private ContentValues parseXml(InputStream is) {
		ContentValues cv = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			// The first event is START_DOCUMENT, which creates the map before any START_TAG writes
			// to it.
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					cv = new ContentValues();
					break;
				case XmlPullParser.START_TAG:
					// Matching ignores case; a repeated tag overwrites the earlier value, and
					// unlisted tags are skipped.
					if (parser.getName().equalsIgnoreCase("code")) {
						cv.put("code", parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("ssouid")) {
						cv.put("uid", parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("sid")) {
						cv.put("sid", parser.nextText());
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Parser failures are rethrown unchecked so parseNetworkResponse reports them as a
			// ParseError.
			throw new RuntimeException(e);
		}
		return cv;
	}
}
