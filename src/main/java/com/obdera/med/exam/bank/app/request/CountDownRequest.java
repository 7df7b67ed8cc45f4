/*
 * Fetches the countdown and weekly question count for a user and subject, refreshing an expired
 * token once. Gson then maps the whole JSON response onto CountDownAndQuesStatBean. The bean is
 * serialized back and saved in AppPrefs before onSuccess runs. A code other than "1", or no reply,
 * goes to onError and nothing is saved.
 */
package com.obdera.med.exam.bank.app.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.obdera.med.exam.bank.app.entity.CountDownAndQuesStatBean;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;

import org.json.JSONObject;

import java.util.Map;

/**
 * 获取考前倒计时和本周做题数, 成功时保存到AppPrefs的"countDownAndQuesStat"+科目id供离线显示;
 * 应答 {"code":"1","countDownText":"120","quesStatCount":35}
 */
public class CountDownRequest extends BaseRequest {
	private String userId;
	private String subjectId;
	private CountDownCallback callback;

	public CountDownRequest(Context context, String userId, String subjectId, CountDownCallback callback) {
		super(false);
		this.context = context;
		this.userId = userId;
		this.subjectId = subjectId;
		this.callback = callback;
	}

	public void loadCountDown() {
		startRequest(null);
	}

	@Override
	public void execute(RequestQueue requestQueue) {
		Map<String, String> params = signedParams(userId + subjectId);
		params.put("userID", userId);
		params.put("courseID", subjectId);
		getJson(requestQueue, "/newApi/qzbank/version2.0/getCountDownAndQuesStat.shtm", params, new JsonListener() {
			@Override
			public void onResult(JSONObject json) {
				if (json != null && refreshTokenIfExpired(json.optString("code"))) {
					return;
				}
				if (json == null || !"1".equals(json.optString("code"))) {
					callback.onError();
					return;
				}
				Gson gson = new Gson();
				CountDownAndQuesStatBean bean = gson.fromJson(json.toString(), CountDownAndQuesStatBean.class);
				// The key holds only the subject id: subject "12" gives "countDownAndQuesStat12",
				// so a later user on the same subject overwrites this entry.
				AppPrefs.getInstance2().putString("countDownAndQuesStat" + subjectId, gson.toJson(bean));
				callback.onSuccess(bean);
			}
		});
	}

	public interface CountDownCallback {
		void onSuccess(CountDownAndQuesStatBean bean);

		void onError();
	}
}
