/*
 * Downloads the per-chapter and per-point lists of wrong or collected questions for the current
 * subject and mirrors them into the qz_fav_error_count table. execute signs and queues a Volley
 * request whose flag selects the list. A code-1 reply goes to the listener first; saveResult then
 * shows a toast when the chosen list is empty and starts a thread that writes the rows. When
 * saving, flag "1" means wrong questions and any other value means collected ones, while the
 * empty-list toast checks only "1" and "2".
 */
package com.obdera.med.exam.bank.box.task;

import android.content.ContentValues;
import android.content.Context;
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
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.request.BaseRequest;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.entity.ChapterInfo;
import com.obdera.med.exam.bank.box.entity.Collect_ErrorInfo;
import com.obdera.med.exam.bank.box.entity.PointerInfo;
import com.obdera.med.exam.bank.box.util.RequestUtils;

import com.google.gson.JsonParseException;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class ErrorCollectRequest extends BaseRequest {
	private ErrorCollectListener listener;
	private Properties properties;
	/**
	 * Sent to the server as flag and reused to pick the save path: "1" saves errorQueList,
	 * anything else collectQueList.
	 */
	private String flag;
	private BoxDao dbHelper;
	private RequestQueue requestQueue;
	private AppPrefs userInfo;

	public ErrorCollectRequest(Context ctx, String flag, ErrorCollectListener listener) {
		super(false);
		this.context = ctx;
		this.flag = flag;
		this.listener = listener;
		this.dbHelper =BoxDao.getInstance();
		this.properties = ConfigManager.getInstance().getProperties();
		this.requestQueue = BaseApplication.getInstance().getRequestQueue();
		this.userInfo = AppPrefs.getInstance2();
	}

	@Override
	public void execute(RequestQueue requestQueue) {
		if (isNetworkAvailable(this.context)) {
			Map<String, String> allProperties = new ConcurrentHashMap();
			String unitTime = DateUtils.getUnitTime();
			String userId = this.userInfo.getUserUid();
			String token = PageExtra.getToken();
			String subjectId = this.userInfo.getSubject();
			String ltime = PageExtra.getLtime();
			// The pkey joins user id, subject, platform source, version name, timestamp, personal
			// key and token in that order, and these are the same values sent as userID, courseID,
			// platformSource, version and time.
			String pkey = EncryptUtils.encrypt(userId + subjectId + properties.getProperty("platformsource")
					+ AppInfo.getVersionName(this.context) + unitTime + properties.getProperty("personal_key") + token);
			allProperties.put("pkey", pkey);
			allProperties.put("userID", userId);
			allProperties.put("platformSource", this.properties.getProperty("platformsource"));
			allProperties.put("flag", this.flag);
			allProperties.put("time", unitTime);
			allProperties.put("courseID", subjectId);
			allProperties.put("ltime", ltime);
			allProperties.put("version", AppInfo.getVersionName(this.context));
			String url = StringUtils.buildUrl(properties.getProperty("memberapi") + "/newApi/qzbank/version2.0/getErrorOrCollectQue.shtm", allProperties);
			Logger2.debug("url", url);
			// Captured so the response handler can log round-trip time and then parse time.
			final long t0 = System.currentTimeMillis();
			StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					long t1 = System.currentTimeMillis();
					Logger2.info("url", "请求时间" + (t1 - t0));
					final Collect_ErrorInfo collect_errorInfo = parseResult(s);
					// The token check runs only on a parsed reply; when refreshTokenIfExpired
					// returns true, nothing is reported to the listener.
					if (collect_errorInfo != null && refreshTokenIfExpired(collect_errorInfo.code + "")) {
						return;
					}
					long t2 = System.currentTimeMillis();
					Logger2.info("url", "解析时间" + (t2 - t1));
					// A failed parse or a non-1 code falls to onError, which is skipped when there
					// is no listener. Saving also needs a listener and happens after onResult, so
					// the listener sees the data before the database holds it.
					if (ErrorCollectRequest.this.listener != null && collect_errorInfo != null
							&& collect_errorInfo.code == 1) {
						ErrorCollectRequest.this.listener.onResult(collect_errorInfo);
						saveResult(s, collect_errorInfo);
					} else {
						if (ErrorCollectRequest.this.listener != null)
							ErrorCollectRequest.this.listener.onError();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					if (ErrorCollectRequest.this.listener != null) {
						ErrorCollectRequest.this.listener.onError();
					}
				}
			});
			this.requestQueue.add(stringRequest);
		} else {
			// Offline, the user gets a toast and the listener is called directly.
			ToastUtil.show(this.context, "网络连接失败，请联网重试!");
			listener.onError();
		}

	}

	/**
	 * Runs on the thread Volley delivers the response on. It only decides whether to toast, then
	 * moves the database writes to a new thread; that thread starts even when the toast reported
	 * an empty list.
	 */
	protected synchronized void saveResult(final String result, final Collect_ErrorInfo collect_errorInfo) {
		if ("1".equals(this.flag)
				&& ((collect_errorInfo.errorQueList == null) || (collect_errorInfo.errorQueList.size() == 0))) {
			ToastUtil.show(this.context, "暂时没有记录！");
		} else if ("2".equals(this.flag)
				&& ((collect_errorInfo.collectQueList == null) || (collect_errorInfo.collectQueList.size() == 0))) {
			ToastUtil.show(this.context, "暂时没有记录！");
		}
		new Thread() {
			@Override
			public void run() {
				dispatchSave(result, collect_errorInfo);
			}
		}.start();
	}

	/**
	 * Synchronized on this request object, so saves started from the same instance run one after
	 * another instead of interleaving their transactions.
	 */
	private synchronized void dispatchSave(String result, Collect_ErrorInfo collect_errorInfo) {
		if ("1".equals(this.flag))
			saveErrors(result, collect_errorInfo);
		else
			saveCollects(result, collect_errorInfo);
	}

	/**
	 * Rewrites the collected-question rows in one transaction: every collect_ques row for the user
	 * is deleted, then each chapter and each of its points is updated or inserted. If anything
	 * throws, setTransactionSuccessful is skipped and endTransaction in finally closes the
	 * transaction without marking it successful.
	 */
	private void saveCollects(String s, Collect_ErrorInfo collect_errorInfo) {
		String userid = this.userInfo.getUserUid();
		try {
			this.dbHelper.beginTransaction();
			// 清除原有的数据
			this.dbHelper.deleteRow("qz_fav_error_count", "userId=?and type=?", new String[] { userid, "collect_ques" });

			ContentValues values = new ContentValues();
			ContentValues pointerVlaues = new ContentValues();
			for (ChapterInfo chapterInfo : collect_errorInfo.collectQueList) {
				// Both ContentValues objects are reused across iterations, so clear() keeps one
				// chapter's keys out of the next row.
				values.clear();
				values.put("userId", userid);
				values.put("chapterId", chapterInfo.chapterID);
				values.put("chapterName", chapterInfo.chapterName);
				values.put("type", "collect_ques");
				// Chapter rows are those with a null pointId; an update that touches zero rows
				// means the chapter is new, so it is inserted.
				if (this.dbHelper.updateRow(
						"qz_fav_error_count",
						values,
						"userId =? and chapterId =? and type =? and pointId is null",
						new String[] { userid, chapterInfo.chapterID,
								"collect_ques"}) == 0) {
					this.dbHelper.insertRow("qz_fav_error_count", values);
				}
				for (PointerInfo pointerInfo : chapterInfo.pointList) {
					pointerVlaues.clear();
					pointerVlaues.put("userId", userid);
					pointerVlaues.put("chapterId", chapterInfo.chapterID);
					pointerVlaues.put("pointName", pointerInfo.pointName);
					pointerVlaues.put("pointId", pointerInfo.pointID);
					pointerVlaues.put("type", "collect_ques");
					// Point rows are matched by pointId and type without chapterId, so a point
					// listed under another chapter updates the existing row instead of adding one.
					if (this.dbHelper.updateRow(
							"qz_fav_error_count",
							pointerVlaues,
							"userId =? and pointId=? and type = ?",
							new String[] { userid, pointerInfo.pointID,
									"collect_ques" }) <= 0) {
						this.dbHelper.insertRow("qz_fav_error_count", pointerVlaues);
					}
				}
			}
			this.dbHelper.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			this.dbHelper.endTransaction();
		}

	}

	/**
	 * Same chapter and point upsert as saveCollects, for error_ques rows, but without deleting
	 * existing rows first, so rows absent from the reply stay in the table.
	 */
	private void saveErrors(String result, Collect_ErrorInfo errorInfo) {
		ContentValues chapterValues = new ContentValues();
		ContentValues pointValues = new ContentValues();
		String userid = this.userInfo.getUserUid();
		try {
			this.dbHelper.beginTransaction();
			for (ChapterInfo chapterInfo : errorInfo.errorQueList) {
				chapterValues.clear();
				chapterValues.put("userId", userid);
				chapterValues.put("chapterId", chapterInfo.chapterID);
				chapterValues.put("chapterName", chapterInfo.chapterName);
				chapterValues.put("type", "error_ques");
				if (this.dbHelper.updateRow(

				"qz_fav_error_count", chapterValues, "userId =? and chapterId =? and type =? and pointId is null",
						new String[] { userid, chapterInfo.chapterID,
								"error_ques" }) == 0) {
					this.dbHelper.insertRow("qz_fav_error_count", chapterValues);
				}
				for (PointerInfo pointerInfo : chapterInfo.pointList) {
					pointValues.clear();
					pointValues.put("userId", AppPrefs.getInstance2().getUserUid());
					pointValues.put("chapterId", chapterInfo.chapterID);
					pointValues.put("pointName", pointerInfo.pointName);
					pointValues.put("pointId", pointerInfo.pointID);
					pointValues.put("type", "error_ques");
					if (this.dbHelper.updateRow(
							"qz_fav_error_count",
							pointValues,
							"userId =? and pointId=? and type = ?",
							new String[] { userid, pointerInfo.pointID,
									"error_ques" }) <= 0) {
						this.dbHelper.insertRow("qz_fav_error_count", pointValues);
					}
				}
			}
			this.dbHelper.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.dbHelper.endTransaction();
		}

	}

	/**
	 * Only JsonParseException becomes null; execute treats null as an error.
	 */
	private Collect_ErrorInfo parseResult(String json) {
		try {
			return RequestUtils.getGson().fromJson(json, Collect_ErrorInfo.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * True only with a non-null context, a connectivity service and an active network reporting
	 * isAvailable; false in every other case.
	 */
	public static boolean isNetworkAvailable(Context context) {

		if (context != null) {
			ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (mgr != null) {
				NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
				if (networkInfo != null) {
					if (networkInfo.isAvailable()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public interface ErrorCollectListener {
		void onResult(Collect_ErrorInfo collect_ErrorInfo);

		void onError();
	}
}
