/*
 * Reports a user's accumulated study seconds to the server. Once the server answers code "1", it
 * resets that user's stored local total to 0, so the same seconds are not sent again. Parameters
 * are signed over uid followed by seconds. An expired-token reply goes to the base class and
 * leaves the local total as it was.
 */
package com.obdera.med.exam.bank.app.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;

import org.json.JSONObject;

import java.util.Map;

/**
 * 上传用户累计的学习时长(秒); 上传成功后本地累计清零. 应答 {"code":"1"}
 */
public class SaveUserTimeRequest extends BaseRequest {
	private String uid;
	private String seconds;

	public SaveUserTimeRequest(Context context, String uid, String seconds) {
		super(false);
		this.context = context;
		this.uid = uid;
		this.seconds = seconds;
	}

	@Override
	public void execute(RequestQueue requestQueue) {
		// Without a queue nothing is sent here; the call goes to the base class through
		// startRequest(null) instead.
		if (requestQueue == null) {
			startRequest(null);
			return;
		}
		// The signed text is uid followed by seconds, so uid "u1" with seconds "300" signs
		// "u1300".
		Map<String, String> params = signedParams(uid + seconds);
		params.put("userID", uid);
		params.put("learnTime", seconds);
		getJson(requestQueue, "/newApi/qzbank/version2.0/saveUserTime.shtm", params, new JsonListener() {
			@Override
			public void onResult(JSONObject json) {
				// When the base class handles an expired token, stop here so the local total is
				// kept for a later upload.
				if (json != null && refreshTokenIfExpired(json.optString("code"))) {
					return;
				}
				// Only a code "1" reply clears the local total. Any other reply, or no reply,
				// keeps the seconds so they can be sent again.
				if (json != null && "1".equals(json.optString("code"))) {
					AppPrefs.getInstance2().setLastLearnTime(uid, 0L);
				}
			}
		});
	}
}
