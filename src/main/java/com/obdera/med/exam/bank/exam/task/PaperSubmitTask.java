/*
 * Uploads a finished exam paper's answer history to the server and, on success, stores the
 * returned data locally. execute runs only when the network is available: it builds a signed JSON
 * body, encodes it into the single "paramValue" field and queues a POST. The response handler acts
 * only on code "1". From "pointScoreList" it builds one ExamSettings per knowledge point, pairing
 * the old local mastery with the new server one, and saves the new mastery. From "paperScoreList"
 * it writes the server ids onto the paper record and saves it as online. Other codes are reported
 * to the listener as failures. The second task pool is paused while these local writes run.
 */
package com.obdera.med.exam.bank.exam.task;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.obdera.analysis.util.Md5Util;
import com.obdera.analysis.util.NetworkUtils;
import com.obdera.analysis.util.VersionUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.app.dao.PointDao;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.request.BaseRequest;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.DataDecoder;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.app.utils.ScreenUtils;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.exam.data.ExamDao;
import com.obdera.med.exam.bank.exam.model.ExamSettings;
import com.obdera.med.exam.bank.exam.model.QuestionRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交卷
 */
public class PaperSubmitTask extends BaseRequest {
    /**
     * The paper being submitted; on success its ids, createTime and syncState are overwritten in
     * place and it is saved again.
     */
    private QuestionRecord paperView;
    private String questionHistory;
    /**
     * Stays null until a response with a point score list has been handled; getPaperScoreId reads
     * it.
     */
    private String paperScoreId;
    private String userId;
    private PaperSubmitListener listener;
    private List<QuestionRecord> oldPaperViews;

    /**
     * todayExam must be non-null, since its user id is read at once and later used both for local
     * lookups and in the request body.
     */
    public PaperSubmitTask(Context context, QuestionRecord todayExam, String questionHistory,
                           List<QuestionRecord> oldPaperViews,
                           PaperSubmitListener listener,
                           boolean needToken) {
        super(needToken);
        this.context = context;
        this.paperView = todayExam;
        this.userId = todayExam.getUserId();
        this.questionHistory = questionHistory;
        this.oldPaperViews = oldPaperViews;
        this.listener = listener;
    }

    @Override
    public void execute(RequestQueue queue) {
        // 上传如果有网络
        if (NetworkUtils.isNetworkAvailable(context)) {
            ParamStringRequest request = new ParamStringRequest(Request.Method.POST, AppProperties.getMemberApi() + "/newApi/qzbank/version2.0/savePaperView.shtm",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String arg0) {
                            // A blank body skips all handling, so the listener is not called for
                            // an empty response.
                            boolean isNotBlank = StringUtils.isNotBlank(arg0);
                            try {
                                if (isNotBlank) {
                                    JSONObject json = new JSONObject(arg0);
                                    // getString throws when "code" or, below, "msg" is missing;
                                    // the catch at the end then swallows it and no listener call
                                    // happens.
                                    String code = json.getString("code");

                                    // When this returns true the response is dropped here and the
                                    // listener hears nothing.
                                    if (refreshTokenIfExpired(code)) return;

                                    String msg = json.getString("msg");
                                    if ("1".equals(code)) {
                                        // 成功
                                        TaskPoolManager.getSecondPool().pause();

                                        // The two result arrays are handled independently. If both
                                        // are present, the listener is called twice: first with
                                        // the point list and isPaperView false, then with
                                        // isPaperView true and a null list.
                                        JSONArray pointScoreList = json.optJSONArray("pointScoreList");
                                        if (pointScoreList != null) {
                                            List<ExamSettings> examList = new ArrayList();
                                            ExamSettings exam = null;
                                            for (int i = 0; i < pointScoreList.length(); i++) {
                                                JSONObject pointScore = pointScoreList.optJSONObject(i);
                                                if (pointScore != null) {
                                                    // Overwritten for each non-null entry, so with two
                                                    // entries the second entry's paperScoreID is the one
                                                    // kept.
                                                    PaperSubmitTask.this.paperScoreId = pointScore.optString("paperScoreID");
                                                    JSONArray pointList = pointScore.optJSONArray("pointList");
                                                    if (pointList != null) {
                                                        for (int j = 0; j < pointList.length(); j++) {
                                                            JSONObject point = pointList.optJSONObject(j);
                                                            if (point != null) {
                                                                exam = new ExamSettings();
                                                                exam.setPointId(point.optString("pointID"));
                                                                exam.setPointName(point.optString("pointName"));
                                                                exam.setDegree(point.optString("degree"));
                                                                exam.setPointLevel(point.optString("pointLevel"));
                                                                // "master" from the server is the mastery after this
                                                                // submit and becomes newMaster.
                                                                exam.setNewMaster(point.optString("master"));
                                                                // The locally stored mastery level is read before
                                                                // the new one is saved below, so the old master holds
                                                                // the value from before this submit.
                                                                String masterLevel = ExamDao.getInstance().getMasterLevel(userId, exam.getPointId());
                                                                exam.setOldMaster(masterLevel);
                                                                examList.add(exam);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Old finished points are deleted and new mastery
                                            // saved only when at least one point was parsed. With
                                            // an empty pointList the local data stays as it was,
                                            // but the listener still gets the empty list.
                                            if (examList != null && !examList.isEmpty()) {
                                                // 删除原来的考点及掌握度
                                                if (oldPaperViews != null && !oldPaperViews.isEmpty()) {
                                                    for (QuestionRecord oldPaper : oldPaperViews) {
                                                        ExamDao.getInstance().deleteFinishedPoint(oldPaper);
                                                    }
                                                }
                                                // 保存考点
                                                for (ExamSettings examSetting : examList) {
                                                    // Stores the server's new mastery, so a later read
                                                    // of the mastery level returns this value rather
                                                    // than the oldMaster captured above.
                                                    PointDao.getInstance().savePointMasterLevel(userId, examSetting.getPointId(), examSetting.getNewMaster());
                                                }
                                            }
                                            if (listener != null) {
                                                listener.onPaperSubmitted(code, false, msg, examList);
                                            }
                                        }

                                        JSONArray pointScoreList2 = json.optJSONArray("paperScoreList");
                                        if (pointScoreList2 != null) {
                                            for (int i = 0; i < pointScoreList2.length(); i++) {
                                                JSONObject paperScore = pointScoreList2.optJSONObject(i);
                                                // Start as null each pass so a null paperScore entry
                                                // fails the check below. optString yields "" for a
                                                // missing key, so non-null entries always pass.
                                                String serverPaperViewId = null;
                                                String paperScoreId = null;
                                                String createTime = null;
                                                if (paperScore != null) {
                                                    serverPaperViewId = paperScore.optString("paperViewID");
                                                    paperScoreId = paperScore.optString("paperScoreID");
                                                    createTime = paperScore.optString("createTime");
                                                }
                                                if (serverPaperViewId != null && paperScoreId != null && createTime != null) {
                                                    // Every entry writes onto the same paperView and
                                                    // saves it, so with several entries the record
                                                    // finally kept carries the last entry's ids.
                                                    paperView.setPaperId(serverPaperViewId);
                                                    paperView.setPaperScoreId(paperScoreId);
                                                    // The score is updated using the createTime still
                                                    // held in paperView. The next line overwrites that
                                                    // field with createTime, so this order must stay.
                                                    ExamDao.getInstance().updatePaperScore(paperScoreId, serverPaperViewId, paperView.getCreateTime());
                                                    paperView.setCreateTime(createTime);
                                                    // "online" marks the paper as synced with the
                                                    // server.
                                                    paperView.setSyncState("online");
                                                    ExamDao.getInstance().saveFinishedPaper(paperView);
                                                }
                                            }
                                            if (listener != null) {
                                                listener.onPaperSubmitted(code, true, msg, null);
                                            }
                                        }
                                        // Reached only when no exception was thrown after the
                                        // pause above.
                                        TaskPoolManager.getSecondPool().resume();

                                    } else {
                                        // 失败
                                        String imsg = json.getString("imsg");
                                        if (listener != null) {
                                            listener.onPaperSubmitted(code, false, msg, null);
                                        }
                                        Logger2.error("PointUpLoadTask", "imsg:" + imsg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    null);
            try {
                Map<String, String> params = request
                        .getParams();
                // The same time string is sent as "time" in the body; it is not part of pkey here.
                String time = DateUtils.getCurrentTime();
                // The signature concatenates user id, course id (subject id), platform source,
                // personal key and the value from PageExtra.getToken() with no separators. The
                // server must build it in the same order.
                String pkey = Md5Util.md5(paperView.getUserId() + paperView.getSubjectId() +
                        AppProperties.getPlatformSource() + AppProperties.getPersonalKey() +
                        PageExtra.getToken());
                JSONObject json = new JSONObject();
                // If any put fails, for example when questionHistory is not JSON array text, the
                // request is still sent with an empty paramValue.
                String postVale = "";
                try {
                    json.put("pkey", pkey);
                    json.put("userID", userId);
                    json.put("courseID", paperView.getSubjectId());
                    // questionHistory must be the text of a JSON array; it is parsed and embedded
                    // as an array, not as a string.
                    json.put("quesitonHis", new JSONArray(questionHistory));
                    json.put("platformSource", AppProperties.getPlatformSource());
                    json.put("version", VersionUtil.getVersionName(context));
                    json.put("time", time);
                    json.put("ltime", PageExtra.getExamId());

                    // The whole JSON object is encoded into one string, which is the only form
                    // parameter the server receives.
                    postVale = DataDecoder.encode(json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("paramValue", postVale);
                Logger2.info("dmh", "交卷接口：" + ScreenUtils.buildUrl(
                        AppProperties.getMemberApi() + "/newApi/qzbank/version2.0/savePaperView.shtm", params));
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
            // Volley retry policy: 500000 ms initial timeout, one retry, backoff multiplier 1.0.
            // The retry therefore also waits 500000 ms, giving at most two attempts.
            request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
            queue.add(request);
        } else {
            // With no network nothing is queued and the listener is never called; only the toast
            // is shown.
            ToastUtil.show(context, "网络连接失败，请联网重试!");
        }
    }

    public String getPaperScoreId() {
        return paperScoreId;
    }

    // 回调接口
    public interface PaperSubmitListener {
        /**
         * isPaperView is true for the paper-score result and false for point results and failures.
         * examSettings is non-null only for the point result.
         */
        void onPaperSubmitted(String resultCode, boolean isPaperView, String msg, List<ExamSettings> examSettings);
    }
}
