/*
 * Asks the server to send a password-recovery code to a phone for a user name. It forwards the
 * reply's valid, msg and data strings to the callback. Parameters are signed over phone followed
 * by userName. setPhoneAndUserName lets the same object be sent again with new values, and
 * sendVerifyCode starts it through the base class.
 */
package com.obdera.med.exam.bank.app.request;

import android.content.Context;

import com.android.volley.RequestQueue;

import org.json.JSONObject;

import java.util.Map;

/**
 * 找回密码时向用户绑定的手机发送验证码;
 * 应答 {"valid","msg","data"}: valid为1时msg为验证码加盐后的MD5, data为修改密码用的校验数据
 */
public class VerifyCodeRequest extends BaseRequest {
	private VerifyCallback callback;
	private String phone;
	private String userName;

	public VerifyCodeRequest(Context context, VerifyCallback callback, String phone, String userName) {
		super(false);
		this.context = context;
		this.callback = callback;
		setPhoneAndUserName(phone, userName);
	}

	public void setPhoneAndUserName(String phone, String userName) {
		this.phone = phone;
		this.userName = userName;
	}

	public void sendVerifyCode() {
		startRequest(null);
	}

	@Override
	public void execute(RequestQueue requestQueue) {
		Map<String, String> params = signedParams(phone + userName);
		params.put("phone", phone);
		params.put("userName", userName);
		getJson(requestQueue, "/newApi/member/sendFindPwdCode.shtm", params, new JsonListener() {
			@Override
			public void onResult(JSONObject json) {
				// A null reply means the request failed. The callback still gets three non-null
				// strings: valid "0", a retry message and an empty data.
				if (json == null) {
					callback.onResult("0", "网络请求失败, 请稍后重试", "");
				} else {
					// optString gives "" for a missing key, so callers never receive null here.
					callback.onResult(json.optString("valid"), json.optString("msg"), json.optString("data"));
				}
			}
		});
	}

	public interface VerifyCallback {
		void onResult(String valid, String msg, String data);
	}
}
