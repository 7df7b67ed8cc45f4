/*
 * Asks the member API whether content for one course has changed since the last stored update
 * time, and reports the answer to a CheckUpdateListener. checkUpdate signs a query with the course
 * id, the saved update time and the token, queues it on the shared Volley queue, and parses the
 * reply into a CheckUpdateBean. A code-1 reply is persisted through DownloadDao before the
 * listener hears about it. A static connectivity helper that relies only on ConnectivityManager is
 * included.
 */
package com.obdera.med.exam.bank.box.task;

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
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.box.db.DownloadDao;
import com.obdera.med.exam.bank.box.entity.CheckUpdateBean;
import com.obdera.med.exam.bank.box.util.RequestUtils;

import com.google.gson.JsonParseException;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class CheckUpdateRequest {
	private Context context;
	private Properties properties;
	private CheckUpdateListener listener;
	private RequestQueue requestQueue;
	/**
	 * Course the check is for; it also forms the preference key for the stored update time, as
	 * updateTime plus this id.
	 */
	private String courseId;

	public CheckUpdateRequest(Context ctx, String courseId, CheckUpdateListener listener) {
		this.context = ctx;
		this.courseId = courseId;
		this.listener = listener;
		this.properties = ConfigManager.getInstance().getProperties();
		this.requestQueue = BaseApplication.getInstance().getRequestQueue();
	}

	public void checkUpdate() {
		boolean isConnected = NetworkUtil.isConnected(this.context);
		if (isConnected) {
			Map<String, String> allProperties = new ConcurrentHashMap<String, String>();
			// 时间戳
			String unitTime = DateUtils.getUnitTime();
			String ltime = PageExtra.getLtime();
			String userId = AppPrefs.getInstance2().getUid();
			String token = PageExtra.getToken();
			// Empty when no update time has been stored for this course, so the first check sends
			// an empty updateTime. Unlike BoxRequest, the pkey here signs user id, course, stored
			// update time, personal key and token; the request time is sent but not signed.
			String unpdateTime = AppPrefs.getInstance2().getString("updateTime" + this.courseId, "");
			// 生成pkey
			String pkey = EncryptUtils.encrypt(userId + this.courseId + unpdateTime + properties.getProperty("personal_key")
					+ token);
			allProperties.put("pkey", pkey);
			allProperties.put("userID", userId);
			allProperties.put("ltime", ltime);
			allProperties.put("courseID", this.courseId);
			allProperties.put("time", unitTime);
			allProperties.put("updateTime", unpdateTime);
			allProperties.put("platformSource", properties.getProperty("platformsource"));
			allProperties.put("version", AppInfo.getVersionName(this.context));
			String url = StringUtils.buildUrl(this.properties.getProperty("memberapi")
					+ "/newApi/qzbank/version2.0/testingIsUpdate.shtm", allProperties);

			Logger2.info("checkdown", "检测数量" + "subjectId=" + this.courseId + "url" + url);
			StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					Logger2.info("checkdown", s);
					CheckUpdateBean boxBean = parseCheckUpdate(s);
					if (listener != null) {
						// Codes 1 and -2 both reach the listener, but only code 1 is saved; other
						// codes report an error.
						if (boxBean != null && (boxBean.code == 1 || boxBean.code == -2)) {

							if (boxBean.code == 1) {
								saveUpdate(boxBean);
							}
							// isUpdate is false only when chapter, point, mPaper, zPaper and
							// question are all null. The listener then receives null, even for a
							// code-1 bean that was already saved above.
							boolean isUpdate = !(boxBean.chapter == null && boxBean.point == null && boxBean.mPaper == null
									&& boxBean.zPaper == null && boxBean.question == null);

							listener.onUpdateChecked(isUpdate ? boxBean : null);

						} else {
							listener.onError();
						}
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Any Volley failure maps to onError.
					listener.onError();
				}
			});
			this.requestQueue.add(stringRequest);
		} else {
			listener.onError();
		}

	}

	/**
	 * Only JsonParseException is turned into null; the caller's null check then routes it to
	 * onError.
	 */
	private CheckUpdateBean parseCheckUpdate(String json) {
		try {
			return RequestUtils.getGson().fromJson(json, CheckUpdateBean.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	private void saveUpdate(CheckUpdateBean boxBean) {
		DownloadDao.getInstance().saveCheckUpdate(courseId, boxBean);
	}

	/**
	 * Returns true only when a context is given, the connectivity service exists, and an active
	 * network reports itself available; every other case returns false.
	 */
	public static boolean isNetworkAvailable(Context context) {

		if (context != null) {

			ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mgr != null) {

				NetworkInfo networkInfo = mgr.getActiveNetworkInfo();

				if (networkInfo != null) {

					if (networkInfo.isAvailable())
						return true;

				}

			}

		}

		return false;

	}

	public interface CheckUpdateListener {
		void onUpdateChecked(CheckUpdateBean checkUpdateBean);

		void onError();
	}
}
