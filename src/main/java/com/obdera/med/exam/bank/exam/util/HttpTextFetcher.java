/*
 * Performs blocking HTTP GET requests and returns the response body as text, with a newline after
 * every line. fetch retries after an IOException by calling itself, and it counts attempts in a
 * per-instance counter that only ever grows, so one instance allows two failed attempts in all.
 * After that, or for a null url, fetch returns an empty string. fetchWithParams builds a query
 * string from a map and hands the full url to fetch.
 */
package com.obdera.med.exam.bank.exam.util;

import com.obdera.frame.logging.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * 执行Http GET请求，返回响应文本
 *
 */
public class HttpTextFetcher {

    // 超时时间
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 10000;

    private static final String TAG = HttpTextFetcher.class.getSimpleName();

    /**
     * Kept as a field so the finally block can close it. A nested retry assigns it as well.
     */
    private InputStream ins;

    // 重连次数
    private int cur_try_num = 0;
    private static final int max_try_num = 2;

    public static HttpTextFetcher newInstance() {
        return new HttpTextFetcher();
    }

    /**
     * @param url 请求地址
     * @return 返回响应文本，超过重试次数或url为null时返回空串
     */
    public String fetch(String url) {
        String html = "";
        if (cur_try_num < max_try_num && url != null) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                conn.setReadTimeout(READ_TIMEOUT_MS);
                ins = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(ins,
                        "UTF-8"));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }
                html = sb.toString();
            } catch (MalformedURLException e) {
                // url is not null here, so the returned text is TAG followed by the exception, not
                // an empty string.
                html = TAG + ":getRequest()," + "参数url为null!";
                if (url != null) {
                    html = TAG + ":" + e.toString();
                }
            } catch (IOException e) {/* 下载失败，重试次数加1 */
                // Example: a first IOException sets the counter to 1 and retries. A second sets it
                // to 2, and the nested call then returns an empty string.
                cur_try_num++;
                html = fetch(url);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return html;
    }

    public String fetchWithParams(String url, Map<String, String> paramsMap) {
        String params = "";
        for (java.util.Map.Entry<String, String> entry : paramsMap.entrySet()) {
            // Keys and values are appended unencoded, in the map's iteration order. For {a=1, b=x
            // y}, the text "&a=1&b=x y" becomes "?a=1&b=x%20y".
            params += "&" + entry.getKey() + "=" + entry.getValue();
        }
        // An empty map adds nothing, leaving url unchanged apart from the space replacement.
        url += params.replaceFirst("&", "?");
        url = url.replaceAll(" ", "%20");
        Logger2.debug("url", url);
        return fetch(url);
    }
}
