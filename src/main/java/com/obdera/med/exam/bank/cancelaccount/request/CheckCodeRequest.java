/*
 * Sends the SMS code check for account cancellation as a Volley GET request and hands the parsed
 * result to a CheckCallback. The constructor captures the phone, SMS type, code and callback,
 * together with the shared config and request queue. checkPhoneCode then builds a signed query URL
 * and queues the request. Success and network error both end in onResult, with an empty list
 * standing for failure.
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
import com.obdera.med.exam.bank.cancelaccount.bean.CancelAccounyCheckBean;
import com.obdera.med.exam.bank.cancelaccount.parse.CancelAccountParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 注销账号验证模块
 *
 */
public class CheckCodeRequest {
    private Context context;

    private String phone;
    private String smsType;
    private String verifyCode;
    private CancelAccountParser parser = new CancelAccountParser();

    private RequestQueue requestQueue;
    private Properties config;

    private CheckCallback callback;
    /**
     * 校验验证码的网络请求
     */
    public CheckCodeRequest(Context context, String phone, String smsType, String verifyCode, CheckCallback callback) {
        this.context = context;
        this.callback = callback;
        this.phone = phone;
        this.smsType = smsType;
        this.verifyCode = verifyCode;
        config = ConfigManager.getInstance().getProperties();
        requestQueue = BaseApplication.getInstance().getRequestQueue();
        Logger2.info("AAA", "==phone==" + phone);
    }

    /**
     * 提交注销验证请求
     */
    public void checkPhoneCode() {
        String url;
        Map<String, String> map = new HashMap<String, String>();
        // time and version are computed once and used both in the pkey input and as query values,
        // so the signed string and the sent parameters agree.
        String time = DateUtils.getCurrentTime();// 系统当前时间
        String examId = PageExtra.getExamId();
        final String platformSource = config.getProperty("platformsource");// 平台id
        final String version = AppInfo.getVersionName(context);// 版本号
        // pkey is EncryptUtils.encrypt applied to these values joined in this order with no
        // separators: phone, platform source, version, time, the personal_key property, the
        // session token and the code. Changing the order or any field changes the value sent.
        String pkey = EncryptUtils.encrypt(phone + platformSource + version + time
                + config.getProperty("personal_key") + PageExtra.getToken() + verifyCode);// 秘钥
        map.put("phone", phone);
        map.put("smsType", smsType);
        map.put("verifyCode", verifyCode);
        map.put("pkey", pkey);
        map.put("version", version);
        // The exam id is sent under the key ltime.
        map.put("ltime", examId);
        map.put("platformSource", platformSource);
        map.put("uid", PageExtra.getUserId());
        map.put("time", time);
        // The endpoint is the memberapi property followed by the CHECK_PHONE_CODE_BY_SMS_TYPE path
        // property, with the map appended by StringUtils.buildUrl.
        url = StringUtils.buildUrl(config.getProperty("memberapi")
                + config.getProperty("CHECK_PHONE_CODE_BY_SMS_TYPE"), map);
        StringRequest getTocket = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A parse failure arrives here as an empty list from parseCheckBean.
                List<CancelAccounyCheckBean> cancelAccountCodeBean = parser.parseCheckBean(response);
                callback.onResult(cancelAccountCodeBean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.info("AAA", "==check code error==" + error);
                // Network errors are reported the same way as parse failures, as an empty list, so
                // callers cannot tell them apart.
                callback.onResult(new ArrayList<CancelAccounyCheckBean>());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The authorization header is the appkey property, a pipe and the app version.
                // version is final so this override can read it.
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

    public interface CheckCallback {
        void onResult(List<CancelAccounyCheckBean> checkBeans);
    }


}
