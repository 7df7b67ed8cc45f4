/*
 * Fetches the exam paper list from the member API, either the last-exam list or the network list
 * depending on flag. It merges in locally cached practice counts and hands the result to
 * BoxDao.savePapers. execute signs and queues the request. The listener parses the reply with
 * org.json, defers to the base class on an expired token, then raises each paper's study count to
 * the larger of the server and cache values before calling back. Saving runs after onSuccess on
 * the second task pool, and flag picks the type tag used both to read the cache and to save.
 */
package com.obdera.med.exam.bank.box.task;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.request.BaseRequest;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.entity.PaperInfo;
import com.obdera.med.exam.bank.box.entity.PaperInfos;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考卷列表请求
 * 
 * 
 */
public class PaperListTask extends BaseRequest {

	private PaperListCallback callback;
	private Properties config;
	private RequestQueue requestQueue;
	/**
	 * A flag of "1" selects last_paper, and any other non-null value selects net_paper. The flag
	 * is also sent as a query parameter, so a null flag makes that put throw in execute.
	 */
	private String flag;

	public PaperListTask(Context context, String flag, PaperListCallback callback) {
		super(false);
		this.context = context;
		this.flag = flag;
		this.callback = callback;
		this.config = ConfigManager.getInstance().getProperties();
		this.requestQueue = BaseApplication.getInstance().getRequestQueue();
	}

	@Override
	public void execute(RequestQueue requestQueue) {
		// Uses this class's own isNetworkAvailable; offline it shows a toast and calls onError at
		// once.
		if (isNetworkAvailable(context)) {
			Map<String, String> map = new ConcurrentHashMap<String, String>();
			String time = DateUtils.getCurrentTime();
			String ltime = PageExtra.getExamId();
			String userId = AppPrefs.getInstance2().getUserUid();
			String majorId = AppPrefs.getInstance2().getMajorId();
			String token = PageExtra.getToken();
			String subject = AppPrefs.getInstance2().getSubject();
			// This signature omits time and version even though both are sent; the order is
			// userId, subject, majorId, personal key, token.
			String personalKey = EncryptUtils.encrypt(userId + subject + majorId + config.getProperty("personal_key") + token);

			map.put("platformSource", config.getProperty("platformsource"));
			map.put("flag", flag);
			map.put("time", time);
			map.put("userID", userId);
			map.put("courseID", subject);
			map.put("majorID", majorId);
			map.put("ltime", ltime);
			map.put("version", AppInfo.getVersionName(context));
			map.put("pkey", personalKey);

			// 获取考卷列表
			String requestUrl = config.getProperty("memberapi") + "/newApi/qzbank/version2.0/getPaperViewList.shtm";

			requestUrl = StringUtils.buildUrl(requestUrl, map);

			StringRequest request = new StringRequest(requestUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					PaperInfos paperInfos = parseResponse(response);
					// If refreshTokenIfExpired returns true, neither callback runs and nothing is
					// saved.
					if(paperInfos != null && refreshTokenIfExpired(paperInfos.code+"")){
						return;
					}
					if (callback != null && paperInfos != null && paperInfos.code == 1 && paperInfos.paper != null) {
						// 合并本地数据与服务器数据
						List<PaperInfo> cachePapers = loadCachedPapers();
						if (cachePapers != null && cachePapers.size() > 0) {
							for (PaperInfo paper : paperInfos.paper) {
								String serverStudy = paper.getStudyTimes();
								for (PaperInfo cacheinfo : cachePapers) {
									String cacheStudy = cacheinfo.getStudyTimes();
									// studyTimes 取较大值
									if (paper.getPaperId().equals(cacheinfo.getPaperId()) && !StringUtils.isEmpty(serverStudy) && !StringUtils.isEmpty(cacheStudy)) {
										paper.setStudyTimes((Integer.parseInt(serverStudy) > Integer.parseInt(cacheStudy)) ? serverStudy : cacheStudy);
									}
								}
							}
						}
						// 通知页面开始加载数据
						callback.onSuccess(paperInfos);
						// 保存考卷列表
						savePapers(paperInfos);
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
			ToastUtil.show(context, "网络连接失败，请联网重试!");
			callback.onError();
		}
	}

	/**
	 * 保存上次或者网络考卷
	 * 
	 * @param paperInfos
	 */
	protected synchronized void savePapers(PaperInfos paperInfos) {
		// Uses the same flag test as loadCachedPapers, so papers are saved under the type they are
		// later read back with.
		if ("1".equals(flag)) {
			saveLastPapers(paperInfos);
		} else {
			saveNetPapers(paperInfos);
		}
	}

	/**
	 * 保存上次考试的考卷列表
	 * 
	 * @param paperInfos
	 */
	protected void saveLastPapers(final PaperInfos paperInfos) {
		TaskPoolManager.getSecondPool().execute(new Runnable() {

			@Override
			public void run() {
				// The write runs on a pool thread after the response; the synchronized savePapers
				// caller holds its lock only while submitting the task.
				BoxDao.getInstance().savePapers(paperInfos.paper, "last_paper");
			}
		});
	}

	/**
	 * 保存网络上的考卷列表
	 * 
	 * @param paperInfos
	 */
	private void saveNetPapers(final PaperInfos paperInfos) {
		TaskPoolManager.getSecondPool().execute(new Runnable() {

			@Override
			public void run() {
				BoxDao.getInstance().savePapers(paperInfos.paper, "net_paper");
			}
		});
	}

	/**
	 * 加载缓存试卷
	 */
	private List<PaperInfo> loadCachedPapers() {
		// Reads every cached paper for the current subject and the type chosen by flag and maps
		// the columns back onto PaperInfo; the cursor is closed after the loop.
		String sql = "select * from " + "qz_paper" + " where subjectId=? and type=?";
		String paperType = "1".equals(flag) ? "last_paper" : "net_paper";
		String[] selectionArgs = new String[] { AppPrefs.getInstance2().getSubject(), paperType };
		Cursor cursor = BoxDao.getInstance().rawQuery(sql, selectionArgs);
		List<PaperInfo> papers = null;
		if (cursor != null) {
			papers = new ArrayList<PaperInfo>();
			while (cursor.moveToNext()) {
				PaperInfo paper = new PaperInfo();
				paper.setSubjectId(cursor.getString(cursor.getColumnIndex("subjectId")));
				paper.setPaperId(cursor.getString(cursor.getColumnIndex("paperId")));
				paper.setPaperName(cursor.getString(cursor.getColumnIndex("paperName")));
				paper.setYear(cursor.getString(cursor.getColumnIndex("year")));
				paper.setDifficultyLevel(cursor.getString(cursor.getColumnIndex("difficultyLevel")));
				paper.setStudyTimes(cursor.getString(cursor.getColumnIndex("studyTimes")));
				paper.setLimitMinuteTime(cursor.getInt(cursor.getColumnIndex("limitMinuteTime")));
				paper.setAllScore(cursor.getString(cursor.getColumnIndex("allScore")));
				paper.setCenterID(cursor.getInt(cursor.getColumnIndex("centerID")));
				papers.add(paper);
			}
			cursor.close();
		}
		// Returns null only when rawQuery gave no cursor; otherwise it returns a list, which may
		// be empty.
		return papers;
	}

	/**
	 * 回调接口
	 * 
	 * 
	 */
	public interface PaperListCallback {
		/**
		 * 请求成功
		 * 
		 * @param paperInfos
		 */
		public void onSuccess(PaperInfos paperInfos);

		/**
		 * 请求失败
		 */
		public void onError();
	}

	private PaperInfos parseResponse(String response) {
		// result stays null only if the body is not a JSON object. Once the object parses, the
		// code is read through optString, so either a numeric or a string code works, and papers
		// are then appended one by one.
		PaperInfos result = null;
		try {
			JSONObject jsonObj = new JSONObject(response);
			// 考卷列表
			JSONArray paperArr = jsonObj.optJSONArray("paper");

			// 开始解析
			result = new PaperInfos();
			result.paper = new ArrayList<PaperInfo>();
			result.code = Integer.parseInt(jsonObj.optString("code"));

			// A missing paper array, or a non-numeric code, contestTimeLimit or centerID, throws
			// before or inside the loop. The exception is caught below and the partly filled
			// result is returned; for example, a bad centerID in the third paper returns the first
			// two.
			for (int i = 0; i < paperArr.length(); i++) {
				PaperInfo paperInfo = new PaperInfo();
				JSONObject temp = paperArr.optJSONObject(i);
				paperInfo.setAllScore(temp.optString("totalScore"));
				paperInfo.setPaperId(temp.optString("paperViewID"));
				paperInfo.setLimitMinuteTime(Integer.parseInt(temp.optString("contestTimeLimit")));
				paperInfo.setCenterID(Integer.parseInt(temp.optString("centerID")));
				paperInfo.setSubjectId(AppPrefs.getInstance2().getSubject());
				paperInfo.setPaperName(temp.optString("paperViewName"));
				paperInfo.setYear(temp.optString("paperYear"));
				paperInfo.setStudyTimes(temp.optString("practiceNum"));
				paperInfo.setDifficultyLevel(temp.optString("paperDifficult"));
				result.paper.add(paperInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断网络是否正常
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns false for a null context, a missing connectivity service, no active network, or
		// an active network that reports itself unavailable.
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo netwokInfo = cm.getActiveNetworkInfo();
				if (netwokInfo != null && netwokInfo.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}

}
