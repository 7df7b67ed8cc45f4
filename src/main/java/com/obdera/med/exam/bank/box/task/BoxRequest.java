/*
 * Fetches the user's basic training-box data for the current subject from the member API with
 * Volley and hands it to a BoxListener. execute checks connectivity, builds a signed query from
 * preferences, PageExtra and the configured properties, and queues a StringRequest on the
 * application-wide queue held in the field. The reply is parsed into a BoxBean and passed through
 * BaseRequest's token-expiry check. A code-1 reply is then delivered and its raw JSON cached in
 * preferences.
 */
package com.obdera.med.exam.bank.box.task;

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
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.request.BaseRequest;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.box.entity.BoxBean;
import com.obdera.med.exam.bank.box.util.RequestUtils;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class BoxRequest extends BaseRequest {

	private static final String TAG = "BoxRequest";
	/**
	 * Loaded once from ConfigManager; supplies personal_key, platformsource and the memberapi base
	 * URL.
	 */
	private Properties properties;
	private BoxListener listener;
	private RequestQueue requestQueue;

	public BoxRequest(Context ctx, BoxListener listener) {
		super(false);
		this.context = ctx;
		this.listener = listener;
		this.properties = ConfigManager.getInstance().getProperties();
		this.requestQueue = BaseApplication.getInstance().getRequestQueue();

	}

	@Override
	public void execute(RequestQueue requestQueue) {
		// Offline, no request is built and the listener gets onError at once.
		boolean isConnected = NetworkUtil.isConnected(this.context);
		if (isConnected) {
			Map<String, String> allProperties = new ConcurrentHashMap<String, String>();
			// 时间戳
			String folderUnitTime = DateUtils.getUnitTime();
			String ltime = PageExtra.getLtime();
			String userId = AppPrefs.getInstance2().getUserUid();
			String token = PageExtra.getToken();
			String subjectId = AppPrefs.getInstance2().getSubject();
			String personalKey = this.properties.getProperty("personal_key");
			String platformSource = this.properties.getProperty("platformsource");
			String version = AppInfo.getVersionName(this.context);
			// 生成pkey
			String pkey = EncryptUtils.encrypt(userId + folderUnitTime + subjectId + personalKey + token);
			// The pkey is EncryptUtils.encrypt over user id, timestamp, subject, personal key and
			// token joined in that order, so the signed timestamp and the sent time are the same
			// folderUnitTime value.
			allProperties.put("pkey", pkey);
			allProperties.put("userID", userId);
			allProperties.put("courseID", subjectId);
			allProperties.put("time", folderUnitTime);
			allProperties.put("ltime", ltime);
			allProperties.put("platformSource", platformSource);
			allProperties.put("version", version);
			String url = StringUtils.buildUrl(this.properties.getProperty("memberapi")
					+ "/newApi/qzbank/version2.0/getBasicsMessage.shtm", allProperties);
			Logger2.debug(TAG, "训练盒子，用户科目基础信息-->" + url);

			StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					// An unparseable body is reported as onError and processing stops.
					BoxBean boxBean = parseBoxBean(s);
					if (boxBean == null) {
						if (listener != null) {
							listener.onError();
						}
						return;
					}
					// refreshTokenIfExpired comes from BaseRequest and takes the code as a string;
					// when it returns true this response is dropped with no callback.
					if (refreshTokenIfExpired(boxBean.code + "")) {
						return;
					}
					// Only code 1 is delivered. The raw JSON is then cached under boxsave plus the
					// subject read at response time, so subject 12 gives boxsave12. Other codes
					// end here without a callback.
					if (listener != null && boxBean.code == 1) {
						listener.onBoxLoaded(boxBean);
						AppPrefs.getInstance2().putString("boxsave" + AppPrefs.getInstance2().getSubject(), s);
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Network and HTTP failures from Volley map to onError.
					BoxRequest.this.listener.onError();
				}
			});
			this.requestQueue.add(stringRequest);
		} else {
			listener.onError();
		}

	}

	/**
	 * Any RuntimeException from Gson, such as malformed JSON, becomes null, which the caller
	 * treats as an error.
	 */
	private BoxBean parseBoxBean(String json) {
		try {
			return RequestUtils.getGson().fromJson(json, BoxBean.class);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public interface BoxListener {
		void onBoxLoaded(BoxBean boxBean);

		void onError();
	}

}
