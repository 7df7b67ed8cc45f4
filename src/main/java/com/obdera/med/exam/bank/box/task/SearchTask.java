/*
 * Runs a keyword search for the current user's subject against the member API and reports a parsed
 * SearchBean through a SearchListener. execute checks connectivity with isNetworkAvailable, signs
 * the query from stored user, subject and config values, and queues a Volley string request on the
 * application queue. Each response first goes through refreshTokenIfExpired from BaseRequest.
 * setKeyword lets one instance be executed again with new search text.
 */
package com.obdera.med.exam.bank.box.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonParseException;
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
import com.obdera.med.exam.bank.box.entity.SearchBean;
import com.obdera.med.exam.bank.box.util.RequestUtils;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 搜索查询
 * 
 */
public class SearchTask  extends BaseRequest {
	private String keyword;
	private SearchListener listener;
	private Properties properties;
	private RequestQueue requestQueue;
	private AppPrefs userPrefs;

	public SearchTask(Context context, String keyword, SearchListener listener) {
		super(false);
		this.context = context;
		this.keyword = keyword;
		this.listener = listener;
		this.properties = ConfigManager.getInstance().getProperties();
		this.requestQueue = BaseApplication.getInstance().getRequestQueue();
		this.userPrefs=AppPrefs.getInstance2();
	}

	public interface SearchListener {
		public void onSuccess(SearchBean bean);

		public void onFailure();
	}

	/**
	 * The queue argument is not read. The request is added to the application-wide queue taken in
	 * the constructor.
	 */
	@Override
	public void execute(RequestQueue queue) {
		if (isNetworkAvailable(this.context)) {
			Map<String, String> ps = new ConcurrentHashMap<String, String>();
			String time = DateUtils.getCurrentTime();
			String ltime = PageExtra.getExamId();
			String userID = AppPrefs.getInstance2().getUserUid();
			String token= PageExtra.getToken();
			// The search is scoped to the subject currently stored in preferences, and that
			// subject is also part of the signature.
			String courseID= AppPrefs.getInstance2().getSubject();
			// Uses the same signing scheme as the download list, with courseID in place of the
			// major id: user, subject, platform source, version name, time, personal key and
			// token, encrypted together in that order.
			String pkey =EncryptUtils.encrypt(userID+ courseID + properties.getProperty("platformsource") +
							AppInfo.getVersionName(context) +
							time + properties.getProperty("personal_key") +token);
			ps.put("platformSource", properties.getProperty("platformsource"));
			ps.put("content", keyword);
			ps.put("time", time);
			ps.put("userID", userID);
			ps.put("courseID", courseID);

			ps.put("ltime", ltime);
			ps.put("version", AppInfo.getVersionName(context));
			ps.put("pkey", pkey);
			String url = StringUtils.buildUrl(
					properties.getProperty("memberapi")
							+ "/newApi/qzbank/version2.0/getKnowledgeSearch.shtm",
					ps);
			Logger2.log("url", url);
			StringRequest request = new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					SearchBean result = parseResult(response);
					// When refreshTokenIfExpired returns true for the code, neither callback runs.
					// Otherwise a parsed result goes to onSuccess whatever its code, and a null
					// result goes to onFailure.
					if (result == null || !refreshTokenIfExpired(result.code + "")) {
						if (listener != null && result != null) {
							listener.onSuccess(result);
						} else if (listener != null) {
							listener.onFailure();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					if (listener != null) {
						listener.onFailure();
					}
				}
			});
			requestQueue.add(request);
		} else {
			ToastUtil.show(context, "网络连接失败，请联网重试!");
			// Reported synchronously when offline, and no request is queued.
			listener.onFailure();
		}
	}

	private SearchBean parseResult(String result) {
		try {
			return RequestUtils.getGson().fromJson(result, SearchBean.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * Returns false for a null context, a missing ConnectivityManager, no active network, or an
	 * active network that is not available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo networkinfo = manager.getActiveNetworkInfo();

				if (networkinfo == null || !networkinfo.isAvailable()) {
					return false;
				} else {
					return true;
				}
			}
		}

		return false;
	}
    /**
     * Only affects later execute calls, because the keyword is read when the query is built.
     */
    public  void setKeyword(String keyword){
    	this.keyword =keyword;
    }
}
