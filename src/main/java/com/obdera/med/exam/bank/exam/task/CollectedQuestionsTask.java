/*
 * Fetches the signed-in user's full list of favourite question ids from the member API and stores
 * them locally, returning nothing to the caller. execute builds the request, fills its parameter
 * map with an MD5 pkey signature and the user, time, start index, ltime, platform and version
 * values, then adds the request to the application's shared request queue. The response handler
 * checks the result code. When the code is "1", it copies every entry of favQuesList into ExamDao
 * under the current user id with the "online" marker.
 */
package com.obdera.med.exam.bank.exam.task;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.analysis.util.Md5Util;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.request.BaseRequest;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.ScreenUtils;
import com.obdera.med.exam.bank.exam.data.ExamDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户收藏的试题
 */
public class CollectedQuestionsTask extends BaseRequest {

	private String logTag = "GetAllCollectQuesTask";
	private String requestUrl;

	public CollectedQuestionsTask(Context ctx) {
		super(false);
		this.context = ctx;
	}

	@Override
	public void execute(RequestQueue requestQueue) {
		requestUrl = AppProperties.getMemberApi() + "/newApi/qzbank/version2.0/getUserAllFav.shtm";
		// The listeners run when the queued request completes. The parameters are added to the map
		// obtained from getParams after this construction and before the request is queued.
		ParamStringRequest sRequest = new ParamStringRequest(1, requestUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				Logger2.debug(logTag, result);
				try {
					JSONObject object = new JSONObject(result);
					String code = object.optString("code");
					// When refreshTokenIfExpired reports true for this code, the response is
					// dropped and nothing is saved.
					if (refreshTokenIfExpired(code))
						return;
					if (code.equals("1")) {
						JSONArray ja = object.optJSONArray("favQuesList");
						// A missing favQuesList counts as zero entries, so on code "1" an empty
						// list is still passed to saveCollects.
						int len = ja == null ? 0 : ja.length();
						Logger2.debug(logTag, "length = " + len);
						ArrayList<String> collects = new ArrayList<String>();
						for (int i = 0; i < len; i++) {
							// Each entry is read through optString, so numeric ids are stored in
							// their text form.
							collects.add(ja.optString(i));
						}
						ExamDao.getInstance().saveCollects(PageExtra.getUserId(), collects, "online", null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request is only logged. No callback is made and nothing local changes.
				Logger2.debug(logTag, "onError");
			}
		});
		try {
			Map<String, String> params = sRequest.getParams();
			String signSource;
			String question;
			// The sign source is user id, a literal "0", the personal key and the token,
			// concatenated in that order; the same order must be kept for the pkey to match.
			question = PageExtra.getUserId() + "0" + AppProperties.getPersonalKey() + PageExtra.getToken();
			signSource = Md5Util.md5(question);
			params.put("pkey", signSource);
			params.put("userID", PageExtra.getUserId());
			// The time parameter is sent but is not part of the signature in this request.
			String time = DateUtil.formatDate(new Date());
			params.put("time", time);
			params.put("starIndex", "0");// 数据请求开始索引
			params.put("ltime", PageExtra.getExamId());
			params.put("platformSource", "1");// 平台来源
			params.put("version", AppInfo.getVersionName(context));// 客户端版本
			Logger2.debug("GetAllCollectQuesTask", ScreenUtils.formatUrl(requestUrl, params));
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		// 加入请求队列
		BaseApplication.getInstance().getRequestQueue().add(sRequest);
	}
}
