/*
 * Requests an SMS verification code for account cancellation with a Volley GET and reports the
 * parsed reply through a SendCallback. The constructor stores the phone, SMS type and callback,
 * together with the shared config and queue. sendCode builds a signed query URL and queues the
 * request. Success yields a one-element list from parseCodeBean, while parse and network failures
 * both yield an empty list.
 */
package com.obdera.med.exam.bank.cancelaccount.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.cancelaccount.bean.CancelAccountCodeBean;
import com.obdera.med.exam.bank.cancelaccount.parse.CancelAccountParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 注销账号发送获取验证码网络请求
 */
public class SendCodeRequest {

    private Context context;

    private String phone;
    private String smsType;
    private CancelAccountParser parser = new CancelAccountParser();

    private RequestQueue requestQueue;
    private Properties config;

    private SendCallback callback;

    public interface SendCallback {
        void onResult(List<CancelAccountCodeBean> codeBeans);
    }
    /**
     * 获取验证码的网络请求
     */
    public SendCodeRequest(Context context, String phone, String smsType, SendCallback callback) {
        this.context = context;
        this.callback = callback;
        this.phone = phone;
        this.smsType = smsType;
        config = ConfigManager.getInstance().getProperties();
        requestQueue = BaseApplication.getInstance().getRequestQueue();
        Logger2.info("AAA", "==phone==" + phone);
    }

    /**
     * 获取验证码网络请求
     */
    public void sendCode() {
        String url;
        Map<String, String> map = new HashMap<String, String>();
        // time and version feed both the pkey input and the query, which keeps the two consistent.
        String time = DateUtils.getCurrentTime();// 系统当前时间
        String examId = PageExtra.getExamId();
        // The appkey query value comes from AppInfo.getAppKey, while the authorization header
        // below uses the appkey config property; the two sources are separate.
        String appKey = AppInfo.getAppKey(context);
        final String platformSource = config.getProperty("platformsource");// 平台id
        final String version = AppInfo.getVersionName(context);// 版本号
        // Same digest input as the code check minus the verification code: phone, platform source,
        // version, time, the personal_key property and the token, joined without separators.
        String pkey = EncryptUtils.encrypt(phone + platformSource + version + time
                + config.getProperty("personal_key") + PageExtra.getToken());// 秘钥
        map.put("phone", phone);
        map.put("smsType", smsType);
        map.put("pkey", pkey);
        map.put("version", version);
        // ltime carries the exam id.
        map.put("ltime", examId);
        map.put("platformSource", platformSource);
        map.put("time", time);
        map.put("appkey", appKey);
        // Unlike the check request, no uid is sent and appFlag is fixed at 1.
        map.put("appFlag", "1");
        // The endpoint is memberapi followed by the SEND_MESSAGE_BY_SMS_TYPE path property.
        url = StringUtils.buildUrl(config.getProperty("memberapi")
                + config.getProperty("SEND_MESSAGE_BY_SMS_TYPE"), map);
        StringRequest getTocket = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<CancelAccountCodeBean> cancelAccountCodeBean = parser.parseCodeBean(response);
                callback.onResult(cancelAccountCodeBean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.info("AAA", "==send code error==" + error);
                // An empty list signals the error, matching what the parser returns on bad JSON.
                callback.onResult(new ArrayList<CancelAccountCodeBean>());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The headers mirror the check request: User-Agent, plus the appkey property, a
                // pipe and the version.
                HashMap<String, String> header = new HashMap<String, String>();
                try {
                    header.put("User-Agent", BaseApplication.USER_AGENT);
                    header.put("authorization", config.getProperty("appkey")
                            + "|" + version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return header;
            }
        };
        requestQueue.add(getTocket);
    }
}
