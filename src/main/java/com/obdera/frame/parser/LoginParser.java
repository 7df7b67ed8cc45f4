/*
 * Parses a JSON login response into a DataRecord, registered under the REQUEST_LOGIN type name;
 * parse forwards to parseLogin.
 */
package com.obdera.frame.parser;

import android.content.Context;

import com.obdera.frame.config.RequestType;
import com.obdera.frame.data.RequestParams;
import com.obdera.frame.model.DataRecord;

import org.json.JSONObject;

/**
 * 功能说明: login解析器
 */
public class LoginParser implements DataParser {

	@Override
	public Object parse(Context context, RequestParams params, String source) {
		return parseLogin(context, params, source);
	}

	@Override
	public String getType() {
		return RequestType.REQUEST_LOGIN.name();
	}

	public DataRecord parseLogin(Context context, RequestParams params, String source) {

		DataRecord au = new DataRecord();
		try {
			JSONObject jo = new JSONObject(source);
			String val = jo.optString("code");
			au.setResultCode(val);
			// Only a code of exactly "0" fills the user fields; any other code, or a missing one
			// (optString gives ""), leaves just the result code set.
			if ("0".equals(val)) {
				au.setUid(jo.optString("ssouid"));
				au.setSid(jo.optString("sid", ""));
				au.setFullName(jo.optString("fullname", ""));// 用户名
				au.setIconUrl(jo.optString("iconUrl", ""));// 头像地址
				au.setMobile(jo.optString("mobilePhone", ""));// 手机号
				au.setEmail(jo.optString("email", ""));// 邮箱
			}

		} catch (Exception e) {
			// Invalid JSON is swallowed here and the still-empty record is returned, never null.
			e.printStackTrace();
		}
		return au;
	}
}
