/*
 * Requests the history of a user's scores on one paper view in the current course and hands them,
 * keyed by creation time, to a ScoreListener. Without network, execute shows a toast and returns.
 * Otherwise it signs the parameters with an MD5 pkey, builds the request URL from them and queues
 * the request on the application queue captured in the constructor. On a "1" response, the
 * TestScoreList entries become an ordered map of scores. On any other code, the server msg is
 * passed on with a null map and imsg is logged.
 */
package com.obdera.med.exam.bank.exam.task;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.obdera.analysis.util.DeviceInfo;
import com.obdera.analysis.util.Md5Util;
import com.obdera.analysis.util.NetworkUtils;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.request.BaseRequest;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.DateUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 查找用户分数走势（分数走势）
 * 
 */

public class ScoreTendencyTask extends BaseRequest {

	// ///////////////////////////////////////////////////////////////////////////
	// 事件监听
	// ///////////////////////////////////////////////////////////////////////////

	public interface ScoreListener {
		void onScoresLoaded(String code, LinkedHashMap<String, Float> scores, String imsg);
	}

	private RequestQueue requestQueue;
	private ScoreListener listener;
	/**
	 * userId and courseId are read from PageExtra once, when the task is created.
	 */
	private String userId, paperViewId, courseId;

	public ScoreTendencyTask(Context context, String paperViewId, ScoreListener listener) {
		super(false);
		this.context = context;
		this.userId = PageExtra.getUserId();
		this.paperViewId = paperViewId;
		this.courseId = PageExtra.getCurrentSubjectId();
		this.listener = listener;
		this.requestQueue = BaseApplication.getInstance().getRequestQueue();
	}

	@Override
	public void execute(RequestQueue requestQueue) {

		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtil.show(context, "网络连接失败，请联网重试!");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		String time = DateUtils.getTimeStamp();
		String version = DeviceInfo.getVersionName(context);
		// Sign order: user, course, paper view, platform source, time, version, personal key,
		// token. The same time and version values are reused in the parameters so signed and
		// sent values agree.
		String question = userId + courseId + paperViewId + AppProperties.getPlatformSource() + time + version
				+ AppProperties.getPersonalKey() + PageExtra.getToken();
		String signSource = Md5Util.md5(question);
		params.put("pkey", signSource);
		params.put("userID", userId);
		params.put("courseID", courseId);
		params.put("paperViewID", paperViewId);
		params.put("platformSource", AppProperties.getPlatformSource());
		params.put("version", version);
		params.put("time", time);// 当前时间
		params.put("ltime", PageExtra.getExamId());
		String url = StringUtils.buildUrl(AppProperties.getMemberApi() + "/newApi/qzbank/version2.0/getTestScoreCurrent.shtm", params);
		ParamStringRequest mRequest = new ParamStringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				// An empty or null body is ignored, and the listener is not called.
				if (StringUtils.isNotEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						String code = object.getString("code");
						if (refreshTokenIfExpired(code))
							return;
						if (code != null && "1".equals(code)) {
							JSONArray ja = object.optJSONArray("TestScoreList");
							// When TestScoreList is absent, the listener is not called at all.
							if (ja != null) {
								// The LinkedHashMap keeps the server's order of entries. For
								// example, the entries ("a",70), ("b",80), ("a",75) give a=75 then
								// b=80, because a repeated createtime replaces the value but keeps
								// its first position.
								LinkedHashMap<String, Float> scores = new LinkedHashMap<String, Float>();
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.optJSONObject(i);
									if (jo != null)
										scores.put(jo.optString("createtime"), Float.parseFloat(jo.optString("lastScore")));
								}
								listener.onScoresLoaded(code, scores, "");
							}
						} else {
							// Both msg and imsg are read through getString. If either is missing,
							// the exception is caught and no callback is made.
							String msg = object.getString("msg");
							String imsg = object.getString("imsg");
							listener.onScoresLoaded(code, null, msg);
							// imsg is only logged, while msg is what the listener receives.
							Logger2.error("PaperScoreTendencyTask", "imsg:" + imsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, null);
		this.requestQueue.add(mRequest);
	}
}
