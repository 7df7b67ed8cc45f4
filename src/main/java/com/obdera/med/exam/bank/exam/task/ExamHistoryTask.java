/*
 * Fetches the user's answers and score summary for one earlier attempt at a paper, caches the
 * answers locally and reports them through an optional HistoryListener. execute builds the
 * request, fills its parameter map with an MD5 pkey, the identifying ids and the client details,
 * and adds the request to the shared application queue. On a "1" response, the answer list is
 * saved with ExamDao.saveAnswers and the first score entry is read. The listener then receives the
 * answers read back from ExamDao together with the last score, paper score and time spent.
 * setListener must be called before the response arrives for any result to be reported.
 */
package com.obdera.med.exam.bank.exam.task;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.analysis.util.Md5Util;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.request.BaseRequest;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.ScreenUtils;
import com.obdera.med.exam.bank.exam.data.ExamDao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上次做题记录
 */
public class ExamHistoryTask extends BaseRequest {

	public interface HistoryListener {
		/**
		 * All four arguments are null when the server code is not "1" or when the score list is
		 * missing or empty.
		 */
		void onHistoryLoaded(HashMap<String, String> answers, String userScore, String avgScore, String spendTime);
	}

	private String paperScoreId;
	private String paperViewId;
	private String createTime;
	private HistoryListener listener;

	
	/**
	 * This may be called after execute, as long as it happens before the response is delivered.
	 * With a null listener, results are only cached.
	 */
	public void setListener(HistoryListener listener) {
		this.listener = listener;
	}

	private String logTag = "GetExamHistoryUserAnswerTask";
	private String historyUrl;

	/**
	 * @param ctx
	 * @param paperScoreId
	 *            试卷成绩ID
	 * @param paperViewId
	 *            试卷视图ID
	 * @param createTime
	 *            做题时间
	 */
	public ExamHistoryTask(Context ctx, String paperScoreId, String paperViewId, String createTime) {
		super(false);
		this.context = ctx;
		this.paperScoreId = paperScoreId;
		this.paperViewId = paperViewId;
		this.createTime = createTime;
	}

	@Override
	public void execute(RequestQueue requestQueue) {
		historyUrl = AppProperties.getMemberApi() + "/newApi/qzbank/version2.0/getPaperUserAnswer.shtm";
		ParamStringRequest sRequest = new ParamStringRequest(1, historyUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				Logger2.debug(logTag, result);
				try {
					JSONObject object = new JSONObject(result);
					String code = object.optString("code");
					if (refreshTokenIfExpired(code))
						return;
					if (code.equals("1")) {
						JSONArray uaList = object.optJSONArray("papaerUserAnswerList");
						// A missing answer list is treated as empty, and the empty answer map is
						// still saved.
						int len = uaList == null ? 0 : uaList.length();
						Logger2.debug(logTag, "length = " + len);
						HashMap<String, String> answers = new HashMap<String, String>();
						for (int i = 0; i < len; i++) {
							JSONObject obj = uaList.optJSONObject(i);
							// Answers are keyed by question id, so a repeated questionID keeps the
							// last userAnswer.
							answers.put(obj.optString("questionID"), obj.optString("userAnswer"));
						}
						// The parsed answers are stored with both paper ids and the attempt time
						// before the score list is examined. They are therefore cached even when
						// the score list turns out to be missing.
						ExamDao.getInstance().saveAnswers("1", paperScoreId, paperViewId, answers, null, createTime);
						// If papaerScoreList is missing or empty, all nulls are reported, as for a
						// failed request.
						JSONArray sList = object.optJSONArray("papaerScoreList");
						JSONObject sObj = sList == null ? null : sList.optJSONObject(0);
						if (sObj == null) {
							if (listener != null)
								listener.onHistoryLoaded(null, null, null, null);
							return;
						}
						String userScore = sObj.optString("lastScore");
						// The listener receives this entry's paperScore as its avgScore argument.
						String avgScore = sObj.optString("paperScore");
						String spendTime = sObj.optString("spendTime");
						// The parsed map is cleared here. The listener instead gets the map read
						// back from ExamDao for the current user, paper view id and paper score
						// id.
						answers.clear();
						HashMap<String, String> savedAnswers = ExamDao.getInstance().getUserAnswers(PageExtra.getUserId(), paperViewId, paperScoreId, null);
						if (listener != null)
							listener.onHistoryLoaded(savedAnswers, userScore, avgScore, spendTime);
					} else {
						// Any code other than "1" yields all-null arguments, while a JSONException
						// during parsing yields no callback at all.
						if (listener != null)
							listener.onHistoryLoaded(null, null, null, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request is only logged, and the listener is not called.
				Logger2.debug(logTag, "onError");
			}
		});
		try {
			Map<String, String> params = sRequest.getParams();
			String signSource;
			String question;
			// The signature covers user id, paper score id, current time, personal key and token,
			// in that order.
			question = PageExtra.getUserId() + paperScoreId + DateUtil.getCurrentTime() + AppProperties.getPersonalKey() + PageExtra.getToken();
			signSource = Md5Util.md5(question);
			params.put("pkey", signSource);
			params.put("userID", PageExtra.getUserId());
			params.put("courseID", PageExtra.getCurrentSubjectId());
			params.put("paperScoreID", paperScoreId);
			params.put("paperViewID", paperViewId);
			params.put("createTime", createTime);// 做题时间
			params.put("time", DateUtil.getCurrentTime());
			params.put("ltime", PageExtra.getExamId());
			params.put("platformSource", "1"); // 平台来源
			params.put("version", AppInfo.getVersionName(context));// 客户端版本
			Logger2.debug(logTag, ScreenUtils.formatUrl(historyUrl, params));
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		// 加入请求队列
		BaseApplication.getInstance().getRequestQueue().add(sRequest);
	}
}
