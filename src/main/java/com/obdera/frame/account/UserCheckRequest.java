/*
 * Asks the portal API whether a username exists by sending a signed GET, and delivers only the
 * reply's code string. getUrl rebuilds the query from buildParams on each call, so the time and
 * pkey are fresh every time. parseNetworkResponse parses the XML body for code, msg, count and
 * domainlist, then passes only code on as the result. The listener receives that string on
 * delivery, and parse errors go to the error listener.
 */
package com.obdera.frame.account;

import android.content.ContentValues;
import android.util.Xml;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.crypto.EncryptUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用户检测请求
 */
public class UserCheckRequest extends Request {

	private Response.Listener<String> listener;
	private String username;

	private static final String SECRET_KEY = "YOUR_SECRET_KEY";
	private static final String API_URL = "http://portal.example/api/index.php";

	@Override
	protected void deliverResponse(Object response) {
		// The cast holds because parseNetworkResponse wraps only the code string.
		notifyListener((String) response);
	}

	public UserCheckRequest(String username,
			Response.ErrorListener errorListener,
			Response.Listener<String> listener) {
		super(Method.GET, "", errorListener);
		this.username = username;
		this.listener = listener;
	}

	@Override
	protected Response<String> parseNetworkResponse(
			NetworkResponse response) {
		Response<String> vlo = null;
		// A null response returns null.
		if (response != null) {
			try {
				ContentValues cv = parseXml(new ByteArrayInputStream(
						response.data));
				if (cv != null) {
					// If the XML has no code tag, this value is null and the listener receives
					// null as a success.
					vlo = Response.success((String) cv.get("code"),
							HttpHeaderParser.parseCacheHeaders(response));
				} else {
					vlo = Response.error(new VolleyError());
				}
			} catch (Exception e) {
				vlo = Response.error(new VolleyError(e));
			}
		}
		return vlo;
	}

	protected void notifyListener(String result) {
		if (listener != null) {
			listener.onResponse(result);
		}
	}

	@Override
	public String getUrl() {
		Map<String, String> params = buildParams();
		return StringUtils.buildUrl(API_URL, params);
	}

	// 创建请求map
	private Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		// The time is computed once, then both signed and sent, so the two match.
		String time = DateUtil.formatDate(new Date());
		String command = "ucChkExist";
		// username must be non-null. Trimming it once for both the signature and the field keeps
		// the signed and sent names equal.
		String trimmedName = username.trim();
		// The signed order is secret, time, command, trimmed name. For example, the name " bob "
		// at time t signs key + t + "ucChkExist" + "bob".
		String pkey = EncryptUtils.encrypt(SECRET_KEY + time + command
				+ trimmedName);
		params.put("cmd", command);
		params.put("username", trimmedName);
		params.put("pkey", pkey);
		params.put("time", time);
		return params;
	}

	private ContentValues parseXml(InputStream inStream) {
		ContentValues values = null;
		XmlPullParser xmlParser = Xml.newPullParser();

		try {
			xmlParser.setInput(inStream, "UTF-8");

			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_DOCUMENT:
					values = new ContentValues();
					break;
				case XmlPullParser.START_TAG:
					// Tag names match regardless of case. nextText consumes each element's text,
					// and a repeated tag overwrites the earlier value.
					if (xmlParser.getName().equalsIgnoreCase("code")) {
						values.put("code", xmlParser.nextText());
					} else if (xmlParser.getName().equalsIgnoreCase("msg")) {
						values.put("msg", xmlParser.nextText());
					} else if (xmlParser.getName().equalsIgnoreCase("count")) {
						values.put("count", xmlParser.nextText());
					} else if (xmlParser.getName().equalsIgnoreCase(
							"domainlist")) {
						values.put("domainlist", xmlParser.nextText());
					}

					break;
				}
				evtType = xmlParser.next();
			}

		} catch (Exception e) {
			// Any parser error is rethrown unchecked so that parseNetworkResponse returns a
			// VolleyError.
			throw new RuntimeException(e);
		}
		return values;
	}
}
