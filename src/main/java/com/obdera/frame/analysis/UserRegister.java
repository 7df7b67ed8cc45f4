/*
 * Registers a user with the analytics server through one Volley GET StringRequest whose parameters
 * are all placed in the URL. It collects the current time, app key, channel ID, user ID and member
 * ID, and adds a pkey derived from them. The request is queued on the application's queue under
 * this class's tag, and results are only logged.
 */
package com.obdera.frame.analysis;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ApiUrls;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserRegister implements ApiUrls {

	private Context context;

	private static final String TAG = "AUserRegister";

	private final String insertUserPath = "/user/insertUser.shtm";

	public UserRegister(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 注册用户
	 * @param params 用户ID,会员ID
	 */
	public void registerUser(final String... params) {
		if (context == null || params == null) {
			return;
		}
		try {
			if (context != null && NetworkUtil.isNetworkAvailable(context)) {
			    final String URL = "http://manage.mobile.analytics.example/analysisApi"
                        + insertUserPath;
				Map<String, String> paramsMap = new HashMap<String, String>();
				String time = DateUtil.format(new Date());
				paramsMap.put("time", time);
				String userId = params[0];
				String channelID = AppInfo.getChannelId(context);
				String appkey = AppInfo.getAppKey(context);
				paramsMap.put("appKey", appkey);
				paramsMap.put("uid", userId);
				paramsMap.put("memberid", params[1]);
				paramsMap.put("channelID", channelID);
				// pkey is EncryptUtils.encrypt applied to userId, channelID, appkey and time,
				// joined in that order with a fixed suffix. memberid is not part of it.
				String key = userId + channelID + appkey + time + "<PKEY_SALT>";
				String pkey = EncryptUtils.encrypt(key);
				paramsMap.put("pkey", pkey);
				String url = StringUtils.buildUrl(URL, paramsMap);
			    StringRequest stringRequest = new StringRequest(url,
	                    new Response.Listener<String>() {
	                        @Override
	                        public void onResponse(String response) {
	                            Logger2.info(TAG, "提交注册用户成功：" + response);
	                        }
	                    }, new Response.ErrorListener() {
	                        @Override
	                        public void onErrorResponse(VolleyError error) {
	                            Logger2.error(TAG,
	                                    "提交注册用户失败：" + error.toString());
	                        }
	                    });

				BaseApplication.getInstance().addToRequestQueue(stringRequest, TAG);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error(TAG, "提交用户购课失败" + e.toString());
		}

	}

}
