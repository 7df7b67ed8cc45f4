/*
 * Downloads the honor ranking list from the member API, caches the raw reply in preferences and
 * upserts each honor into the hornor_rank table. execute signs the request with the app key rather
 * than a user id and queues it on the shared Volley queue. The listener parses the reply with
 * Gson, defers to the base class on an expired token, saves the rows, then calls HonorCallback.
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
import com.obdera.frame.database.DatabaseUtil;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.request.BaseRequest;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.box.entity.HornorBean;
import com.obdera.med.exam.bank.box.entity.HornorInfo;
import com.obdera.med.exam.bank.box.util.RequestUtils;

import com.google.gson.JsonParseException;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class HonorTask extends BaseRequest {

	private HonorCallback callback;
	private Properties config;
	private RequestQueue requestQueue;

	/**
	 * Holds the preferences singleton so the listener can store the raw response under hornorsave.
	 */
	private AppPrefs userSession;

	public HonorTask(Context context, HonorCallback callback) {
		super(false);
		this.context = context;
		this.callback = callback;
		this.config = ConfigManager.getInstance().getProperties();
		this.requestQueue = BaseApplication.getInstance().getRequestQueue();
		this.userSession = AppPrefs.getInstance2();
	}

	@Override
	public void execute(RequestQueue requestQueue) {
		// Without a connection, the user sees a toast and onError runs immediately; nothing is
		// queued.
		if (NetworkUtil.isConnected(context)) {
			Map<String, String> map = new ConcurrentHashMap<String, String>();
			String time = DateUtils.getCurrentTime();
			String ltime = PageExtra.getExamId();
			String appKey = config.getProperty("appkey");
			String platformsource = config.getProperty("platformsource");
			String token = PageExtra.getToken();
			String version = AppInfo.getVersionName(context);
			// The signature order here is appKey, platformsource, version, time, personal key,
			// token; it differs from the other tasks and must match the server.
			String pkey = EncryptUtils.encrypt(appKey + platformsource + version + time + config.getProperty("personal_key") + token);

			map.put("pkey", pkey);
			map.put("time", time);
			map.put("platformSource", platformsource);
			map.put("version", version);
			map.put("appKey", appKey);
			map.put("ltime", ltime);

			// 获取用户荣誉榜
			String url = config.getProperty("memberapi") + "/newApi/qzbank/version2.0/getHonorInfo.shtm";
			url = StringUtils.buildUrl(url, map);
			Logger2.info("url", url);

			StringRequest request = new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The raw body is stored before parsing, so even an unparseable, failed or
					// expired-token reply replaces the cached copy.
					userSession.putString("hornorsave", response);
					response.replace("~", "———");
					HornorInfo info = parseResponse(response);
					if (info != null && refreshTokenIfExpired(info.code + "")) {
						return;
					}
					// Success also requires a non-null honorList; the rows are written
					// synchronously on the listener's thread before onSuccess, so the caller can
					// read hornor_rank from within its callback.
					if (callback != null && info != null && info.code == 1 && info.honorList != null) {
						saveHonors(info);
						callback.onSuccess(info);
					} else if (callback != null) {
						callback.onError();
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
	 * Each honor is matched by honorID; an update count of zero or less means no row existed, so
	 * the honor is inserted. One ContentValues object is cleared and refilled for each honor.
	 */
	protected void saveHonors(HornorInfo info) {
		ContentValues contentValues = new ContentValues();
		// Any exception ends the loop: honors already written stay in the table, the rest are
		// skipped, and only a stack trace is printed.
		try {
			for (HornorBean honor : info.honorList) {
				contentValues.clear();
				contentValues.put("honorID", honor.honorID);
				contentValues.put("honorName", honor.honorName);
				contentValues.put("section", honor.section);
				contentValues.put("honorUrl", honor.honorUrl);
				contentValues.put("honorInfo", honor.honorInfo);
				contentValues.put("sectionBegin", honor.sectionBegin);
				contentValues.put("sectionEnd", honor.sectionEnd);

				int cnt = DatabaseUtil.getInstance().update("hornor_rank", contentValues,
						"honorID=?", new String[] { "" + honor.honorID });
				if (cnt <= 0) {
					DatabaseUtil.getInstance().insert("hornor_rank", null, contentValues);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRecordUpdate(ContentValues record, String WHERE, String[] paramArgs, String tableName) {
	}

	// 解析返回数据Json，封装为实体
	private HornorInfo parseResponse(String response) {
		// Malformed JSON yields null, and an empty body also gives null from Gson; execute treats
		// both as an error.
		HornorInfo honor;
		try {
			honor = RequestUtils.getGson().fromJson(response, HornorInfo.class);
		} catch (JsonParseException e) {
			return null;
		}
		return honor;
	}

	public interface HonorCallback {
		/** 请求成功 **/
		public void onSuccess(HornorInfo info);

		/** 请求失败 **/
		public void onError();
	}
}
