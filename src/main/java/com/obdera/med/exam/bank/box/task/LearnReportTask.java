/*
 * Requests the learning report for the current user and subject. On success it hands the parsed
 * LearnReportInfo to the callback and caches the raw JSON in preferences under a key specific to
 * that subject. execute reads the user, subject, token and exam id, signs them, and queues a GET
 * on the application's shared queue. The listener parses the reply with Gson and lets the base
 * class handle an expired token first.
 */
package com.obdera.med.exam.bank.box.task;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonParseException;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.request.BaseRequest;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.box.entity.LearnReportInfo;
import com.obdera.med.exam.bank.box.util.RequestUtils;
import com.obdera.analysis.util.NetworkUtils;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class LearnReportTask extends BaseRequest {

    private LearnReportCallback callback;
    private Properties config;
    private RequestQueue requestQueue;

    /**
     * Configuration and the queue are taken from application singletons once, at construction.
     */
    public LearnReportTask(Context context, LearnReportCallback callback) {
        super(false);
        this.context = context;
        this.callback = callback;
        this.config = ConfigManager.getInstance().getProperties();
        this.requestQueue = BaseApplication.getInstance().getRequestQueue();
    }

    @Override
    public void execute(RequestQueue requestQueue) {
        // Connectivity is checked with the analysis module's NetworkUtils; when it reports no
        // network, a toast is shown and onError runs immediately, with no request queued.
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Every value put below must be non-null because ConcurrentHashMap rejects nulls.
            Map<String, String> map = new ConcurrentHashMap<String, String>();

            String time = DateUtils.getCurrentTime();
            String ltime = PageExtra.getExamId();
            String personalKey = config.getProperty("personal_key");
            String userId = AppPrefs.getInstance2().getUserUid();
            String token = PageExtra.getToken();
            String subject = AppPrefs.getInstance2().getSubject();
            String platformsource = config.getProperty("platformsource");
            String version = AppInfo.getVersionName(context);
            // The signature order is userId, time, subject, personal key, token; platformsource
            // and version are sent but not signed.
            String pkey = EncryptUtils.encrypt(userId + time + subject + personalKey + token);

            map.put("userID", userId);
            map.put("courseID", subject);
            map.put("time", time);
            map.put("ltime", ltime);
            map.put("platformSource", platformsource);
            map.put("version", version);
            map.put("pkey", pkey);

            // 学习报告地址
            String url = config.getProperty("memberapi") + "/newApi/qzbank/version2.0/getReprot.shtm";
            url = StringUtils.buildUrl(url, map);
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    LearnReportInfo info = parseResponse(response);
                    // If refreshTokenIfExpired returns true, the response is dropped without
                    // calling either callback method.
                    if (info != null && refreshTokenIfExpired(info.code + "")) {
                        return;
                    }
                    // Only code 1 counts as success; anything else, including a null parse result,
                    // goes to onError when a callback exists.
                    if (callback != null && info != null && info.code == 1) {
                        callback.onSuccess(info);
                        // The key uses the subject captured when the request was built; for
                        // example, subject 12 gives learnReport12, so the report is filed under
                        // the subject it was requested for. It is written only after onSuccess
                        // returns.
                        AppPrefs.getInstance2().putString("learnReport" + subject, response);
                    } else if (callback != null) {
                        callback.onError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
            this.requestQueue.add(request);

        } else {
            ToastUtil.show(context, "网络连接失败，请联网重试!");
            callback.onError();
        }

    }

    // 解析返回数据Json，封装为实体
    private LearnReportInfo parseResponse(String response) {
        // Malformed JSON returns null, and an empty body also gives null from Gson, so callers see
        // both as failure.
        try {
            LearnReportInfo learnReportInfo = RequestUtils.getGson().fromJson(response, LearnReportInfo.class);
            return learnReportInfo;
        } catch (JsonParseException e) {
            return null;
        }
    }

    public interface LearnReportCallback {
        /** 请求成功 **/
        public void onSuccess(LearnReportInfo info);

        /** 请求失败 **/
        public void onError();
    }
}
