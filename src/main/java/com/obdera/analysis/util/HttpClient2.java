/*
 * Sends form-encoded POST requests over HttpURLConnection through one shared instance and returns
 * the response body as UTF-8 text; on any failure it logs the problem and returns null.
 */
package com.obdera.analysis.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClient2 {
	private static final String TAG = "analysis";
	private static HttpClient2 instance;

	public static synchronized HttpClient2 getInstance() {
		if (instance == null) {
			instance = new HttpClient2();
		}
		return instance;
	}

	/**
	 * 以表单方式 POST 参数，返回响应内容；失败（网络异常或非 2xx）返回 null
	 */
	public String request(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Joins entries in the map's iteration order with '&', URL-encoding each key and value
			// as UTF-8; a null value is sent as empty, so {a: "x y", b: null} becomes a=x+y&b=.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Integer division keeps only the status class: 204 gives 2 and passes, while 302
			// gives 3 and returns null.
			if (conn.getResponseCode() / 100 != 2) {
				LogUtil.error(TAG, "请求失败：" + url + "，响应码：" + conn.getResponseCode());
				return null;
			}
			return new String(IoUtil.readBytes(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			LogUtil.error(TAG, "请求失败：" + url + "，" + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
