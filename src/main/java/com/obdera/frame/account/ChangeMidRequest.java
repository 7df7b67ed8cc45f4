/*
 * Sends a Volley POST that asks the server to switch the user's current mid, and turns the XML
 * reply into ContentValues for the caller. The constructor captures the user id, the mid and
 * BaseApplication.appName. Volley then calls getUrl for the fixed endpoint and getParams for the
 * signed form fields. parseNetworkResponse decodes the body with the charset from the headers and
 * hands it to parseXml. deliverResponse later passes the ContentValues to the listener. Any
 * exception while parsing becomes a VolleyError routed to the error listener instead.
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
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.crypto.EncryptUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 更换用户当前mid
 */
public class ChangeMidRequest extends Request {
	private Context context;
	private String ssouid;
	private String mid;
	private String appName;
	/**
	 * getUrl returns this value in place of the empty URL given to the superclass constructor.
	 */
	private String changeMidUrl = "http://portal.example/interface/changeMid.php";

	private Response.Listener<ContentValues> listener;

	@Override
	protected void deliverResponse(Object response) {
		// The cast holds because parseNetworkResponse only builds successes from ContentValues.
		notifyListener((ContentValues) response);
	}

	public ChangeMidRequest(Context context, String ssouid, String mid,
			Response.ErrorListener errorListener,
			Response.Listener<ContentValues> listener) {
		super(Method.POST, "", errorListener);
		this.context = context;
		this.ssouid = ssouid;
		this.mid = mid;
		// appName is copied once here, so a later change to BaseApplication.appName does not
		// affect a request already built.
		appName = BaseApplication.appName;
		this.listener = listener;
	}

	@Override
    protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {

		Response<ContentValues> result = null;
		
		try {
			// The charset comes from the Content-Type header; HttpHeaderParser uses its own
			// default when the header names none.
			String parsed = response != null ? new String(response.data,
					HttpHeaderParser.parseCharset(response.headers)) : null;
			result = Response.success(parseXml(parsed),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Runtime exceptions thrown by parseXml end up here, so they reach the error listener
			// rather than the listener.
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
		return changeMidUrl;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		// The signed string joins ssouid, mid, appName, the platform word and the key in that
		// order, using the same values sent below. For example, ssouid "12", mid "ab" and appName
		// "x" give "12abxandroid" followed by the key.
		String pkey = EncryptUtils.encrypt(ssouid + mid + appName
				+ "android" + "YOUR_PERSONAL_KEY");

		params.put("memberlevel", "android");
		params.put("memberkey", "YOUR_MEMBER_KEY");
		params.put("ssouid", ssouid);
		params.put("mid", mid);
		params.put("appname", appName);
		params.put("version", AppInfo.getVersion(context));
		params.put("pkey", pkey);
		return params;
	}

	// xml解析
	private ContentValues parseXml(String xml) {
		// Returns null when xml is null. Otherwise values is created at START_DOCUMENT, which the
		// parser reports before any START_TAG.
		ContentValues values = null;
		XmlPullParser xmlParser = Xml.newPullParser();

		if (xml != null) {
			try {
				// getBytes uses the platform default charset, which is UTF-8 on Android, matching
				// the encoding named to the parser.
				xmlParser.setInput(new ByteArrayInputStream(xml.getBytes()),
						"utf-8");
				int evtType = xmlParser.getEventType();
				while (evtType != XmlPullParser.END_DOCUMENT) {
					switch (evtType) {
					case XmlPullParser.START_DOCUMENT:
						values = new ContentValues();
						break;
					case XmlPullParser.START_TAG:
						// Only code and msg are kept. nextText consumes the element's text, and a
						// repeated tag overwrites the earlier value.
						if (xmlParser.getName().equals("code")) {
							values.put("code", xmlParser.nextText());
						} else if (xmlParser.getName().equals("msg")) {
							values.put("msg", xmlParser.nextText());
						}
						break;
					}
					evtType = xmlParser.next();
				}
			} catch (XmlPullParserException e1) {
				// Parser failures are rethrown unchecked so that parseNetworkResponse turns them
				// into a VolleyError.
				throw new RuntimeException(e1);
			} catch (IOException e1) {
				throw new RuntimeException(e1);
			}
		}
		return values;
	}

}
