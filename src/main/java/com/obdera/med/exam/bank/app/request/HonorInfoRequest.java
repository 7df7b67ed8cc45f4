/*
 * Fetches the honor levels from a URL the caller has already built and signed, maps each honorList
 * entry to a HonorLevel and saves the list through HonorDao. It goes straight to the application's
 * request queue instead of through BaseRequest, so there is no token refresh and no callback. A
 * bad code, a missing list, a parse error or a network error each end with nothing saved, and only
 * the last two are logged.
 */
package com.obdera.med.exam.bank.app.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.dao.HonorDao;
import com.obdera.med.exam.bank.app.entity.HonorLevel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取荣誉等级并保存到本地数据库; url已带签名参数;
 * 应答 {"code":"1","honorList":[{"honorNewID","sectionBegin","sectionEnd","imageUrl","imageText","section","type"}]}
 */
public class HonorInfoRequest {
	private String url;

	public HonorInfoRequest(String url) {
		this.url = url;
	}

	public void request() {
		BaseApplication.getInstance().getRequestQueue().add(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					JSONArray array = json.optJSONArray("honorList");
					// A code other than "1" returns silently without calling saveHonors, so
					// previously saved honors are left as they were.
					if (!"1".equals(json.optString("code")) || array == null) {
						return;
					}
					List<HonorLevel> honors = new ArrayList<HonorLevel>();
					for (int i = 0; i < array.length(); i++) {
						// getJSONObject throws on a non-object entry, and the catch below then
						// drops the whole list instead of saving part of it.
						JSONObject object = array.getJSONObject(i);
						HonorLevel honor = new HonorLevel();
						honor.setHonorId(object.optString("honorNewID"));
						honor.setMinValue(object.optInt("sectionBegin"));
						honor.setMaxValue(object.optInt("sectionEnd"));
						honor.setIconUrl(object.optString("imageUrl"));
						honor.setTitle(object.optString("imageText"));
						honor.setSection(object.optString("section"));
						honor.setType(object.optString("type"));
						honors.add(honor);
					}
					HonorDao.getInstance().saveHonors(honors);
				} catch (Exception e) {
					Logger2.error("HonorInfoRequest", e.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger2.error("HonorInfoRequest", String.valueOf(error));
			}
		}));
	}
}
