/*
 * Loads the user's knowledge-point mastery list from the member API and stores it in the
 * qz_mastery_case table. Unlike the other request classes, it does not extend BaseRequest. load is
 * the entry point, and there is no expired-token check, so any code other than 1 simply reports
 * onError. On success the list is handed to MasteryCallback first and then written in a single
 * database transaction on the second task pool.
 */
package com.obdera.med.exam.bank.box.task;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.entity.MasterBean;
import com.obdera.med.exam.bank.box.entity.PointMastInfo;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.box.util.RequestUtils;
import com.obdera.analysis.util.NetworkUtils;

import com.google.gson.JsonParseException;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class MasteryTask {
    private Context context;
    private MasteryCallback callback;
    private Properties config;
    private RequestQueue requestQueue;

    /**
     * No request is sent here; the caller must invoke load.
     */
    public MasteryTask(Context context, MasteryCallback callback) {
        this.context = context;
        this.callback = callback;
        this.config = ConfigManager.getInstance().getProperties();
        this.requestQueue = BaseApplication.getInstance().getRequestQueue();
    }

    public void load() {
        // Offline, a toast is shown and onError is called at once, without queuing anything.
        if (NetworkUtils.isNetworkAvailable(context)) {
            Map<String, String> map = new ConcurrentHashMap<String, String>();
            String time = DateUtils.getCurrentTime();
            String ltime = PageExtra.getExamId();
            String userId = AppPrefs.getInstance2().getUserUid();
            String token = PageExtra.getToken();
            String subject = AppPrefs.getInstance2().getSubject();
            // personalKey holds the request signature: userId, time, subject, personal key and
            // token joined in that order and encrypted. platformsource and version are sent but
            // not signed.
            String personalKey = EncryptUtils.encrypt(userId + time + subject + config.getProperty("personal_key") + token);

            // ConcurrentHashMap throws on null values, so a missing platformsource property or
            // version name fails here, before the request exists.
            map.put("platformSource", config.getProperty("platformsource"));
            map.put("time", time);
            map.put("userID", userId);
            map.put("courseID", subject);
            map.put("ltime", ltime);
            map.put("version", AppInfo.getVersionName(context));
            map.put("pkey", personalKey);

            String requestUrl = config.getProperty("memberapi") + "/newApi/qzbank/version2.0/getPointAdvanced.shtm";
            requestUrl = StringUtils.buildUrl(requestUrl, map);
            StringRequest request = new StringRequest(requestUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    MasterBean advancedBean = parseResponse(response);
                    // Success needs code 1 and a non-null pointAdvancedList; only the list, not
                    // the whole bean, reaches the callback and the save.
                    if (callback != null && advancedBean != null && advancedBean.code == 1 && advancedBean.pointAdvancedList != null) {
                        callback.onSuccess(advancedBean.pointAdvancedList);
                        saveMastery(advancedBean.pointAdvancedList);
                    } else {
                        if (callback != null) {
                            callback.onError();
                        }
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

            requestQueue.add(request);
        } else {
            ToastUtil.show(context, "网络连接失败，请联网重试!");
            callback.onError();
        }
    }

    public interface MasteryCallback {

        /**
         * 请求成功
         * 
         * @param list
         */
        public void onSuccess(List<PointMastInfo> list);

        /**
         * 请求失败
         */
        public void onError();
    }

    /**
     * Returns null on malformed JSON and, from Gson, on an empty body; load turns both into
     * onError.
     */
    private MasterBean parseResponse(String response) {
        MasterBean advanced;
        try {
            advanced = RequestUtils.getGson().fromJson(response, MasterBean.class);
        } catch (JsonParseException e) {
            return null;
        }
        return advanced;
    }

    /**
     * 保存知识点掌握情况列表(全部)
     * 
     * @param points
     */
    private void saveMastery(final List<PointMastInfo> points) {
        TaskPoolManager.getSecondPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // All rows are written in one transaction. If any update or insert throws,
                    // setTransactionSuccessful is skipped, and endTransaction in finally rolls
                    // back every row of this list.
                    BoxDao.getInstance().beginTransaction();
                    for (PointMastInfo point : points) {
                        // A fresh ContentValues is built for each point, and the user and subject
                        // are read from preferences at write time, not when the response arrived.
                        ContentValues vValues = new ContentValues();
                        vValues.put("userId", AppPrefs.getInstance2().getUserUid());
                        vValues.put("subjectId", AppPrefs.getInstance2().getSubject());
                        vValues.put("pointId", point.pointID);
                        vValues.put("pointName", point.pointName);
                        vValues.put("degree", point.degree);
                        vValues.put("pointLevel", point.pointLevel);
                        vValues.put("master", point.master);
                        vValues.put("pointNum", point.pointQuesCount);
                        vValues.put("rightNum", point.pointRightcount);
                        // The update matches on pointID alone, so an existing row with that id is
                        // overwritten, including its userId and subjectId; only when no row
                        // matches is a new one inserted.
                        int result = BoxDao.getInstance().updateRow("qz_mastery_case", vValues, "pointID=?",
                                new String[] { point.pointID });
                        if (result == 0) {
                            result = (int) BoxDao.getInstance().insertRow("qz_mastery_case", vValues);
                        }
                    }
                    BoxDao.getInstance().setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    BoxDao.getInstance().endTransaction();
                }

            }
        });
    }
}
