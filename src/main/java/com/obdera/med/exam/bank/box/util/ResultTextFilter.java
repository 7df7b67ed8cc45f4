/*
 * Joins the first candidate word of every ws entry into one string; entries whose first candidates
 * are "你" and "好" give "你好". On a JSON error the stack trace is printed and the text collected so
 * far is returned, which is empty for unparseable input.
 */
package com.obdera.med.exam.bank.box.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音听写结果解析: 取出结果JSON中每个词(ws)的第一个候选(cw)的文字(w), 拼成一句
 */
public class ResultTextFilter {

	public static String parseResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
