/*
 * Sends a phone number to the bind check and passes the response code and message straight to the
 * callback. It has no token-expiry retry, so a "-99" code reaches the callback unchanged.
 */
package com.obdera.med.exam.bank.app.request;

import android.content.Context;

import com.android.volley.RequestQueue;

import org.json.JSONObject;

import java.util.Map;

/**
 * 注册时检查手机号是否已绑定, 未绑定时发送短信验证码;
 * 应答 {"code","msg"}: code为1时msg为验证码加盐后的MD5, 其他code时msg为提示
 */
public class CheckBindRequest extends BaseRequest {
	private CheckBindCallback callback;
	private String phone;

	public CheckBindRequest(Context context, CheckBindCallback callback, String phone) {
		super(false);
		this.context = context;
		this.callback = callback;
		this.phone = phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Calls startRequest with null, so the application's shared request queue is used.
	 */
	public void checkBind() {
		startRequest(null);
	}

	@Override
	public void execute(RequestQueue requestQueue) {
		Map<String, String> params = signedParams(phone);
		params.put("phone", phone);
		getJson(requestQueue, "/newApi/member/checkPhoneBind.shtm", params, new JsonListener() {
			@Override
			public void onResult(JSONObject json) {
				if (json == null) {
					// A network failure and a non-JSON reply are both reported with code "0" and a
					// fixed retry message.
					callback.onResult("0", "网络请求失败, 请稍后重试");
				} else {
					callback.onResult(json.optString("code"), json.optString("msg"));
				}
			}
		});
	}

	public interface CheckBindCallback {
		void onResult(String code, String msg);
	}
}
