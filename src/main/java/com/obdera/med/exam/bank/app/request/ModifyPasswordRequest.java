/*
 * Sends the new password together with the verification code and its validation data, and passes
 * the response's valid flag and message to the callback. It has no token-expiry retry. A network
 * failure or a non-JSON reply is reported as valid "0" with a fixed retry message.
 */
package com.obdera.med.exam.bank.app.request;

import android.content.Context;

import com.android.volley.RequestQueue;

import org.json.JSONObject;

import java.util.Map;

/**
 * 用找回密码的验证码设置新密码; 应答 {"valid","msg"}, valid为1时成功
 */
public class ModifyPasswordRequest extends BaseRequest {
	private ModifyPasswordCallback callback;
	private String newPassword;
	private String verifyCode;
	private String validateData;

	public ModifyPasswordRequest(Context context, ModifyPasswordCallback callback, String newPassword,
			String verifyCode, String validateData) {
		super(false);
		this.context = context;
		this.callback = callback;
		this.newPassword = newPassword;
		this.verifyCode = verifyCode;
		this.validateData = validateData;
	}

	public void modifyPassword() {
		startRequest(null);
	}

	@Override
	public void execute(RequestQueue requestQueue) {
		// The signature head concatenates validateData, verifyCode and newPassword in that order;
		// changing the order changes pkey.
		Map<String, String> params = signedParams(validateData + verifyCode + newPassword);
		params.put("newPassword", newPassword);
		params.put("verifyCode", verifyCode);
		params.put("validateData", validateData);
		getJson(requestQueue, "/newApi/member/modifyPassword.shtm", params, new JsonListener() {
			@Override
			public void onResult(JSONObject json) {
				if (json == null) {
					callback.onResult("0", "网络请求失败, 请稍后重试");
				} else {
					callback.onResult(json.optString("valid"), json.optString("msg"));
				}
			}
		});
	}

	public interface ModifyPasswordCallback {
		void onResult(String valid, String msg);
	}
}
