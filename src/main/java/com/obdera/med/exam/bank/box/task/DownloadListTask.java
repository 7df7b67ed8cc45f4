/*
 * Fetches, for one major, the list of content updates from the member API and hands the parsed
 * result to a DownloadListListener. fetchList checks connectivity, builds a signed query from
 * stored user, exam and config values, and queues a Volley string request. The response is parsed
 * with Gson into a DownloadBean. When the server reports new content, the list is written to the
 * database on a background thread, and the request time is stored so the next call sends it as
 * updateTime.
 */
package com.obdera.med.exam.bank.box.task;

import android.content.Context;
import android.os.AsyncTask;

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
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.box.db.DownloadDao;
import com.obdera.med.exam.bank.box.entity.DownloadBean;
import com.obdera.med.exam.bank.box.util.RequestUtils;

import com.google.gson.JsonParseException;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取下载列表
 * 
 */
public class DownloadListTask {

	/**
	 * Callback for fetchList. onSuccess receives beans with code 1 or -2. onFailure covers no
	 * network, request errors, unparseable bodies and any other code.
	 */
	public interface DownloadListListener {
		public void onSuccess(DownloadBean downloadBean);

		public void onFailure();
	}

	private Context context;
	private DownloadListListener listener;
	private String majorId;
	private Properties properties;
	private RequestQueue requestQueue;

	public DownloadListTask(Context context, String majorId,
			DownloadListListener listener) {
		this.context = context;
		this.listener = listener;
		this.majorId = majorId;
		this.properties = ConfigManager.getInstance().getProperties();
		this.requestQueue = BaseApplication.getInstance().getRequestQueue();
	}

	/**
	 * 开始获取下载列表
	 */

	public void fetchList() {
		if (NetworkUtil.isConnected(this.context)) {
			Map<String, String> ps = new ConcurrentHashMap<String, String>();
			String time = DateUtils.getCurrentTime();
			String ltime = PageExtra.getExamId();
			String userId = AppPrefs.getInstance2().getUserUid();
			String token = PageExtra.getToken();
			// Empty on the first fetch for this major. After a saved update it holds the time that
			// was sent with that request.
			String updateTime = AppPrefs.getInstance2().getString(
					"down_major_date" + majorId, "");
			String platformourse = properties.getProperty("platformsource");
			// The signature is the encrypted concatenation of user, major, platform source,
			// version name, request time, the configured personal key and token, in that order.
			// The same time value is also sent as the time parameter.
			String pKey = EncryptUtils.encrypt(userId + majorId + platformourse +
									AppInfo.getVersionName(context) +
									time + properties.getProperty("personal_key") + token);
			ps.put("pkey", pKey);
			ps.put("userID", userId);
			ps.put("updateTime", updateTime);
			ps.put("majorID", majorId);
			ps.put("platformSource", platformourse);
			ps.put("version", AppInfo.getVersionName(context));
			ps.put("ltime", ltime);
			ps.put("time", time);
			String url = StringUtils
					.buildUrl(properties.getProperty("memberapi")
							+ "/newApi/qzbank/version2.0/getUpdateContent.shtm",
							ps);
			Logger2.log("checkdown", "获取下载列表majorId=" + majorId + "url" + url);
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Logger2.log("checkdown", "获取下载列表majorId="
									+ majorId + "result" + response);
							DownloadBean downloadBean = parseResult(response);
							// Codes 1 and -2 both count as success for the listener, but only code
							// 1 with a non-empty updateContentList is saved. A null listener skips
							// both the callback and the save.
							if (listener != null && downloadBean != null
									&& (downloadBean.code == 1 || downloadBean.code == -2)) {
								listener.onSuccess(downloadBean);
								if (downloadBean.code == 1) {
									if (downloadBean.updateContentList != null
											&& downloadBean.updateContentList
													.size() > 0) {
										saveDownloads(downloadBean);
										// Stores the time captured when the request was built, not
										// the time the response arrived.
										AppPrefs.getInstance2()
												.putString("down_major_date" + majorId,
														time);
									}
								}
							} else if (listener != null) {
								listener.onFailure();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							listener.onFailure();
						}
					});
			requestQueue.add(request);
		} else {
			ToastUtil.show(context, "网络连接失败，请联网重试!");
			// When offline, the failure is reported synchronously, before fetchList returns, and
			// no request is queued.
			listener.onFailure();
		}

	}

	/**
	 * Returns null when Gson rejects the body, and onResponse treats that as a failure.
	 */
	private DownloadBean parseResult(String result) {
		try {
			return RequestUtils.getGson().fromJson(result, DownloadBean.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * The database write runs in an AsyncTask so it stays off the main thread, where Volley
	 * delivers responses. The bean is captured from the enclosing call, so the execute argument is
	 * not read.
	 */
	private void saveDownloads(final DownloadBean bean) {
		AsyncTask<DownloadBean, Void, Void> task = new AsyncTask<DownloadBean, Void, Void>() {
			@Override
			protected Void doInBackground(DownloadBean... params) {
				DownloadDao.getInstance().saveSubjectUpdates(majorId, bean);
				return null;
			}

		};
		task.execute(bean);
	}

}
