/*
 * Fetches one page of the user's history exam papers from the member API and mirrors the returned
 * entries into the local qz_finished_paper_exam_history table. execute builds a signed query from
 * prefs, config and PageExtra and queues a Volley GET. The response listener parses the reply with
 * Gson, lets the base class handle an expired token, then reports to HistoryCallback. On success
 * the caller is told first and the rows are written afterwards on the second task pool, so the
 * table can lag behind what the callback already shows.
 */
package com.obdera.med.exam.bank.box.task;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.request.BaseRequest;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.entity.HisAnswerBean;
import com.obdera.med.exam.bank.box.entity.HisInfo;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.box.util.RequestUtils;

import com.google.gson.JsonParseException;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 历史考卷列表请求
 * 
 * 
 */
public class HistoryPaperTask extends BaseRequest {

	/**
	 * Overwritten on every execute with the full URL including its query string, so it holds the
	 * last request built.
	 */
	private String requestUrl;
	private HistoryCallback callback;
	private Properties config;
	private RequestQueue requestQueue;
	private StringRequest request;
	private int toRow;
	private int fromRow;

	public HistoryPaperTask(Context context, HistoryCallback callback) {
		super(false);
		this.context = context;
		this.fromRow = 0;
		this.toRow = 50;
		this.callback = callback;
		this.config = ConfigManager.getInstance().getProperties();
		this.requestQueue = BaseApplication.getInstance().getRequestQueue();
	}

	/***
	 * 设置请求的行范围
	 * 
	 * @param from
	 * @param to
	 */
	public void setRowRange(int from, int to) {
		// The range is read only when execute builds the query, so it must be set before execute
		// to affect that request; no check is made that from is below to.
		this.fromRow = from;
		this.toRow = to;
	}

	@Override
	public void execute(RequestQueue requestQueue) {
		if (NetworkUtil.isConnected(context)) {
			// ConcurrentHashMap rejects null values, so a missing config property, user id,
			// subject or token makes the matching put throw before any request is queued.
			Map<String, String> map = new ConcurrentHashMap<String, String>();
			// 请求参数
			String time = DateUtils.getCurrentTime();
			String ltime = PageExtra.getExamId();
			String personalKey = config.getProperty("personal_key");

			String userId = AppPrefs.getInstance2().getUserUid();
			String subject = AppPrefs.getInstance2().getSubject();
			String platformsource = config.getProperty("platformsource");
			String version = AppInfo.getVersionName(context);
			String token = PageExtra.getToken();
			// The signature joins userId, subject, platformsource, version, time, personal key and
			// token in that order; the server must rebuild the same string, so changing any of
			// these parameters or their order breaks the pkey check.
			String pkey = EncryptUtils.encrypt(userId + subject + platformsource + version + time + personalKey + token);

			map.put("pkey", pkey);
			map.put("time", time);
			map.put("platformSource", platformsource);
			map.put("version", version);
			map.put("userID", userId);
			map.put("courseID", subject);
			map.put("ltime", ltime);
			map.put("fromRow", fromRow + "");
			map.put("toRow", toRow + "");

			// 获取历史考卷列表
			requestUrl = config.getProperty("memberapi") + "/newApi/qzbank/version2.0/getHistoryPaperList.shtm";
			requestUrl = StringUtils.buildUrl(requestUrl, map);
			Logger2.info("url", requestUrl);
			request = new StringRequest(requestUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					HisAnswerBean historyPaper = parseResponse(response);
					// When the base class's refreshTokenIfExpired returns true for the response
					// code, the listener stops and neither onSuccess nor onError runs.
					if (historyPaper != null && refreshTokenIfExpired(historyPaper.code + "")) {
						return;
					}

					// Success needs a parsed bean whose code is 1; a null parse result or any
					// other code goes to onError, and with no callback nothing is reported or
					// saved.
					if (callback != null && (historyPaper != null) && (historyPaper.code == 1)) {
						// 通知页面开始加载数据
						callback.onSuccess(historyPaper);
						saveHistory(historyPaper);
					} else {
						if (callback != null) {
							callback.onError();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (callback != null) {
						callback.onError();
					}
				}
			});

			this.requestQueue.add(request);
		} else {
			// Offline, no request is built: the user sees a toast and onError is called at once on
			// the calling thread.
			ToastUtil.show(context, "网络连接失败，请联网重试!");
			callback.onError();
		}
	}

	/**
	 * 保存历史试卷
	 * 
	 * @param answer
	 */
	private synchronized void saveHistory(final HisAnswerBean answer) {
		// The lock is held only while the Runnable is handed to the second pool; the rows are
		// written later on a pool thread, and uid and subject are read when that task runs, not
		// when the response arrived.
		TaskPoolManager.getSecondPool().execute(new Runnable() {
			public void run() {
				ContentValues vValues = new ContentValues();
				String uid = AppPrefs.getInstance2().getUserUid();
				String subjectId = AppPrefs.getInstance2().getSubject();
				for (HisInfo info : answer.historyPaperList) {
					vValues.clear();
					vValues.put("userId", uid);
					vValues.put("subjectId", subjectId);
					vValues.put("paperScoreId", info.paperScoreID);
					vValues.put("paperId", info.paperViewID);
					vValues.put("paperName", info.paperViewName);
					vValues.put("totalScore", info.paperScore);
					vValues.put("createTime", info.createTime);
					vValues.put("userScore", info.lastScore);
					vValues.put("paperType", "1");

					// Each paper is upserted: the update matches user, subject, paperScoreId and
					// paperType 1, and only if it changes zero rows is a new row inserted, so
					// fetching the same page again rewrites rather than duplicates entries.
					int result = BoxDao.getInstance().updateRow("qz_finished_paper_exam_history", vValues,
							"userId=? and subjectId=? and paperScoreId=? and paperType = 1",
							new String[] { uid, subjectId, "" + info.paperScoreID });
					if (result == 0) {
						result = (int) BoxDao.getInstance().insertRow("qz_finished_paper_exam_history", vValues);
					}
				}
			}
		});
	}

	/**
	 * 回调接口
	 * 
	 * 
	 */
	public interface HistoryCallback {
		/**
		 * 请求成功
		 * 
		 * @param paperInfos
		 */
		public void onSuccess(HisAnswerBean paperInfos);

		/**
		 * 请求失败
		 */
		public void onError();
	}

	/**
	 * Gson yields null for empty input; malformed JSON is caught here and also yields null.
	 */
	private HisAnswerBean parseResponse(String response) {
		HisAnswerBean historys;
		try {
			historys = RequestUtils.getGson().fromJson(response, HisAnswerBean.class);
		} catch (JsonParseException e) {
			return null;
		}
		return historys;
	}
}
