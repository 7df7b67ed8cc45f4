/*
 * Shared base for the signed GET requests. A subclass builds its parameters with signedParams and
 * sends them through getJson; in its listener it first offers the response code to
 * refreshTokenIfExpired before reading the result. startRequest picks the queue and calls the
 * subclass's execute, which is also how a retry is sent, so execute rebuilds its parameters each
 * time. The retried flag lives on the instance, which limits each request object to one token
 * refresh.
 */
package com.obdera.med.exam.bank.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 题库接口请求的基类: 公共签名参数, GET请求, token过期时刷新token后重发一次
 */
public abstract class BaseRequest {
	/** 接口返回此code表示token已过期 */
	public static final String CODE_TOKEN_EXPIRED = "-99";

	protected Context context;
	/** 已经因token过期重发过 */
	private boolean retried;

	/**
	 * The context starts as the application context; subclasses overwrite it with the one they are
	 * given.
	 */
	public BaseRequest(boolean retried) {
		this.retried = retried;
		this.context = BaseApplication.mContext;
	}

	public abstract void execute(RequestQueue requestQueue);

	/** 发出请求; requestQueue为null时用应用的请求队列 */
	public void startRequest(RequestQueue requestQueue) {
		execute(requestQueue != null ? requestQueue : BaseApplication.getInstance().getRequestQueue());
	}

	/**
	 * code表示token过期时(每个请求只一次)重新获取token, 之后重发本请求; 刷新失败时重发的应答由调用方按失败处理
	 *
	 * @return true表示已交给token刷新处理, 调用方不再处理本次应答
	 */
	protected boolean refreshTokenIfExpired(String code) {
		// Returns false for any code other than "-99", and also on a second "-99" for this object,
		// so the caller handles the response normally.
		if (retried || !CODE_TOKEN_EXPIRED.equals(code)) {
			return false;
		}
		// Set before the refresh starts, so the resent request's expired answer cannot trigger
		// another refresh.
		retried = true;
		new TokenTask(context, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// token刷新与否都重发一次; 因retried已置位, 再次过期的应答交给调用方处理
				startRequest(null);
			}
		}).start();
		return true;
	}

	/**
	 * 公共参数time, platformSource, version, ltime和pkey;
	 * pkey = MD5(signHead + platformSource + version + time + personal_key + token)
	 */
	protected Map<String, String> signedParams(String signHead) {
		Map<String, String> params = new HashMap<String, String>();
		// A fresh time is taken on each call, so a resent request carries a fresh signature.
		// Example: with signHead "u1s2", platform "p", version "3.1" and time "t", the hashed text
		// starts "u1s2p3.1t", followed by the personal key and then the token.
		String time = DateUtils.getCurrentTime();
		String platformSource = AppProperties.getPlatformSource();
		String version = AppInfo.getVersionName(context);
		params.put("time", time);
		params.put("platformSource", platformSource);
		params.put("version", version);
		params.put("ltime", PageExtra.getExamId());
		params.put("pkey", EncryptUtils.encrypt(signHead + platformSource + version + time
				+ AppProperties.getPersonalKey() + PageExtra.getToken()));
		return params;
	}

	/** GET memberapi + path; 应答的JSON交给listener, 网络错误或应答不是JSON时为null */
	protected void getJson(RequestQueue requestQueue, String path, Map<String, String> params,
			final JsonListener listener) {
		final String url = StringUtils.buildUrl(AppProperties.getMemberApi() + path, params);
		// The subclass name tags the log lines, showing which request produced each URL.
		final String tag = getClass().getSimpleName();
		Logger2.info(tag, url);
		requestQueue.add(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject json = null;
				try {
					json = new JSONObject(response);
				} catch (JSONException e) {
					Logger2.error(tag, url + " : " + e.getMessage());
				}
				// The listener runs once per request, either here or in the error listener below.
				listener.onResult(json);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onResult(null);
			}
		}));
	}

	protected interface JsonListener {
		void onResult(JSONObject json);
	}
}
