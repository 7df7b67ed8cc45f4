/*
 * Parses a JSON recommendation response into a list of EventRecord, one per element of the
 * reccommendList array, and is registered under the REQUEST_RECOMMEND type name.
 */
package com.obdera.frame.parser;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.config.RequestType;
import com.obdera.frame.data.RequestParams;
import com.obdera.frame.model.EventRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能说明: 推荐列表的解析
 */
public class RecommendParser implements DataParser {

	@Override
	public Object parse(Context context, RequestParams params, String source) {
		return parseRecommend(context, params, source);
	}

	@Override
	public String getType() {
		return RequestType.REQUEST_RECOMMEND.name();
	}

	public List<EventRecord> parseRecommend(Context context, RequestParams params, String source) {
		List<EventRecord> records = new ArrayList<EventRecord>();
		// Null or empty input returns an empty list; the method never returns null.
		if (TextUtils.isEmpty(source)) {
			return records;
		}
		try {
			JSONObject obj = new JSONObject(source);
			// getString throws when code is absent, which lands in the catch with an empty list;
			// entries are read only when code is "1" and the array key, spelled reccommendList, is
			// present.
			if ("1".equals(obj.getString("code")) && obj.has("reccommendList")) {
				JSONArray array = obj.getJSONArray("reccommendList");
				int size = array.length();
				for (int i = 0; i < size; ++i) {
					JSONObject jo = array.getJSONObject(i);
					EventRecord record = new EventRecord();
					record.setRecomId(jo.optString("recomid"));// 推荐id
					record.setPackageName(jo.optString("appPackageName"));// 推荐app包名
					record.setAppName(jo.optString("appName"));// 推荐app名称
					record.setRecommendName(jo.optString("appNameRecommend"));// 推荐app名称
					record.setPlatform(jo.optString("platform"));// 平台
					record.setSiteName(jo.optString("siteName"));// 应用名称
					record.setDownloadUrl(jo.optString("downloadlink"));// 下载地址
					record.setAppUrl(jo.optString("appUrl"));// app地址
					// optInt gives 0 when orderShow is missing or not numeric.
					record.setOrder(jo.optInt("orderShow"));// 排序
					records.add(record);
				}
			}

		} catch (Exception e) {
			// If an element fails partway through the array, records already added are kept, so
			// the returned list can be partial.
			e.printStackTrace();
		}

		return records;
	}
}
