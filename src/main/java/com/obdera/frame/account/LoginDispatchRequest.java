/*
 * Posts the session sid to the login-dispatch endpoint as a Volley StringRequest and hands the raw
 * reply string to the listener. getUrl joins courseapi and LOGINDISPOS_REGISTER from the
 * ConfigManager properties.
 */
package com.obdera.frame.account;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.crypto.EncryptUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class LoginDispatchRequest extends StringRequest {
	private Properties properties;
	private Response.Listener<String> listener;
	private String sid;

	public LoginDispatchRequest(Context mContext, String sid,
			Response.ErrorListener errorListener,
			Response.Listener<String> listener) {
		super(Method.POST, "", listener, errorListener);
		this.sid = sid;
		this.properties = ConfigManager.getInstance().getProperties();
		this.listener = listener;
	}

	@Override
	public String getUrl() {
		String part = properties.getProperty("LOGINDISPOS_REGISTER");

		return properties.getProperty("courseapi") + part;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {

		Map<String, String> params = new HashMap<String, String>();

		// The time string is computed once, then both signed and sent, so the two always match.
		String time = DateUtil.formatDate(new Date());
		String pkey = EncryptUtils.encrypt(sid + time
				+ ConfigManager.getInstance().getProperties()
						.getProperty("PERSONAL_KEY"));
		params.put("sid", sid);

		params.put("pkey", pkey);
		params.put("time", time);

		return params;
	}

	@Override
	protected void deliverResponse(String s) {
		// super.deliverResponse calls the listener given to the super constructor. This check
		// skips delivery when that listener is null.
		if (listener != null) {
			super.deliverResponse(s);
		}
	}
}
