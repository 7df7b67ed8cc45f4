/*
 * Syncs one of three question actions with the server: saving wrong answers, adding favorites, or
 * cancelling favorites. The constructor maps the type string to an action code and endpoint.
 * execute signs the request, encodes the body into "paramValue" and queues a POST. On code "1" it
 * updates the local database for that action while the second task pool is paused. Only the
 * favorite actions report success to the callback, with what 0 and arg1 set to the action code.
 * Code "0" and transport errors report what -2, and any other code is ignored.
 */
package com.obdera.med.exam.bank.exam.task;

import android.content.Context;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.request.BaseRequest;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.DataDecoder;
import com.obdera.med.exam.bank.app.utils.ScreenUtils;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.exam.callback.MessageCallback;
import com.obdera.med.exam.bank.exam.data.ExamDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存错题本，收藏同步
 */
public class SaveErrorCollectTask extends BaseRequest {
    private String courseId;
    /**
     * For the save-error action each entry is "questionId,answer"; for the favorite actions each
     * entry is a bare question id.
     */
    private ArrayList<String> questionIds;
    private MessageCallback resultHandler;
    private String actionType;
    /**
     * Sent back to the callback as msg.arg1 so the receiver can tell which action succeeded.
     */
    private int actionCode;
    private String requestUrl;
    private String TAG = "SaveErrorAndCollectQuesTask";
    public static final String TYPE_SAVE_ERRO = "save_erro";
    public static final String TYPE_COLLECT_QUES = "collect_ques";
    public static final String TYPE_CANCEL_COLLECT_QUES = "cancel_collect_ques";
    public static final int SAVE_ERRO_CODE = 1;
    public static final int COLLECT_CODE = 2;
    public static final int CANCEL_COLLECT_CODE = 3;

    public SaveErrorCollectTask(Context context, String courseId, ArrayList<String> questionIds,
                                MessageCallback resultHandler, String type, boolean needToken) {
        super(needToken);
        this.context = context;
        this.questionIds = questionIds;
        this.resultHandler = resultHandler;
        this.courseId = courseId;
        this.actionType = type;
        // A type other than the three constants leaves requestUrl null and actionCode 0.
        if (TYPE_SAVE_ERRO.equals(type)) {
            this.actionCode = SAVE_ERRO_CODE;
            requestUrl = AppProperties.getMemberApi() + "/newApi/qzbank/version2.0/saveErrorQue.shtm";
        } else if (TYPE_COLLECT_QUES.equals(type)) {
            this.actionCode = COLLECT_CODE;
            requestUrl = AppProperties.getMemberApi() + "/newApi/qzbank/version2.0/saveFavors.shtm";
        } else if (TYPE_CANCEL_COLLECT_QUES.equals(type)) {
            this.actionCode = CANCEL_COLLECT_CODE;
            requestUrl = AppProperties.getMemberApi() + "/newApi/qzbank/version2.0/cancelFavors.shtm";
        }
    }

    @Override
    public void execute(RequestQueue queue) {
        ParamStringRequest request = new ParamStringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Logger2.debug(TAG, actionType + ", " + arg0);
                try {
                    JSONObject json = new JSONObject(arg0);
                    // optString gives "" when "code" is missing, which matches neither branch
                    // below, so the callback is not called.
                    String code = json.optString("code");

                    if (refreshTokenIfExpired(code)) return;

                    if ("1".equals(code)) {
                        // 同步成功
                        TaskPoolManager.getSecondPool().pause();
                        if (TYPE_SAVE_ERRO.equals(actionType)) {
                            // Saves the raw entries, answers included, marked "online" under the
                            // subject currently stored in AppPrefs. The callback is not notified
                            // for this action.
                            ExamDao.getInstance().saveErrorQuestions(PageExtra.getUserId(), questionIds, "online",
                                    AppPrefs.getInstance2().getSubject(), null);
                        } else if (TYPE_COLLECT_QUES.equals(actionType)) {
                            // Only the ids the server reports as successful are stored locally. If
                            // "succQues" is absent, len is 0 and nothing is saved, but the
                            // callback still reports success.
                            JSONArray succQues = json.optJSONArray("succQues");
                            int len = (succQues == null ? 0 : succQues.length());
                            ArrayList<String> succQuesList = new ArrayList();
                            for (int i = 0; i < len; i++) {
                                succQuesList.add(succQues.optJSONObject(i).optString("questionID"));
                            }
                            ExamDao.getInstance().saveCollects(PageExtra.getUserId(),
                                    succQuesList, "online", AppPrefs.getInstance2().getSubject());
                            if (resultHandler != null) {
                                Message msg = Message.obtain();
                                msg.what = 0;
                                msg.arg1 = actionCode;
                                resultHandler.onMessage(msg);
                            }

                        } else if (TYPE_CANCEL_COLLECT_QUES.equals(actionType)) {
                            if (resultHandler != null) {
                                Message msg = Message.obtain();
                                msg.what = 0;
                                msg.arg1 = actionCode;
                                resultHandler.onMessage(msg);
                            }
                            // Cancelling a favorite deletes its cancelled entries through deleteErrorQuestions.
                            // The handler has already been notified before this delete runs.
                            ExamDao.getInstance().deleteErrorQuestions(PageExtra.getUserId(), questionIds, actionType);
                        }

                        TaskPoolManager.getSecondPool().resume();
                    } else if ("0".equals(code)) {
                        if (resultHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = -2;
                            resultHandler.onMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Logger2.debug(TAG, "onError");
                if (resultHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = -2;
                    resultHandler.onMessage(msg);
                }
            }
        });

        try {
            Map<String, String> params = request
                    .getParams();
            // One timestamp feeds both the signature and the "time" field, so the two always
            // match.
            String time = DateUtil.format(new Date());
            String userId = PageExtra.getUserId();
            String pkey = null;
            JSONObject json = new JSONObject();
            // The "token" used in the signature is the value from PageExtra.getToken().
            String token = PageExtra.getToken();
            String longTime = PageExtra.getExamId();
            Logger2.debug(TAG, actionType + ", Line 194 longTime = " + longTime);

            // The save-error signature is userId + time + personal key + token. The favorite
            // signatures insert courseId after time, so the server must use the matching order for
            // each action.
            if (TYPE_SAVE_ERRO.equals(actionType)) {
                pkey = EncryptUtils.encrypt(userId + time + AppProperties.getPersonalKey() + token);
                // buildErrorsJson already wraps its array as {"errors":[...]}, so the body nests
                // it as "errors": {"errors": [...]}. Favorites are nested the same way.
                json.put("errors", new JSONObject(buildErrorsJson()));
            } else if (TYPE_COLLECT_QUES.equals(actionType)) {
                pkey = EncryptUtils.encrypt(userId + time + courseId + AppProperties.getPersonalKey() + token);
                json.put("favorites", new JSONObject(buildFavoritesJson()));
            } else if (TYPE_CANCEL_COLLECT_QUES.equals(actionType)) {
                pkey = EncryptUtils.encrypt(userId + time + courseId + AppProperties.getPersonalKey() + token);
                json.put("favorites", new JSONObject(buildCancelFavoritesJson()));
            }
            json.put("pkey", pkey);
            json.put("userID", userId);
            json.put("time", time);
            json.put("courseID", courseId);
            json.put("ltime", longTime);
            // The platform source is fixed to "1" here rather than read from AppProperties.
            json.put("platformSource", "1");
            json.put("version", AppInfo.getVersionName(context));

            String postVale = DataDecoder.encode(json.toString());
            params.put("paramValue", postVale);

            Logger2.debug(TAG, actionType + ", url = " + ScreenUtils.buildUrl(requestUrl, params));
        } catch (Exception e) {
            e.printStackTrace();
        }


        queue.add(request);

    }

    /**
     * Emits one record per chapter of each question, or one record with an empty chapterID when
     * none are found. For example, "q1,A" with chapters c1 and c2 gives two records carrying q1
     * and answer A. Every entry must contain a comma so that index 1 exists.
     */
    private String buildErrorsJson() {
        JSONObject json = new JSONObject();
        JSONArray errors = new JSONArray();
        try {
            for (String quesIdAndAnswer : questionIds) {
                String quesId = quesIdAndAnswer.split(",")[0];
                String answer = quesIdAndAnswer.split(",")[1];
                ArrayList<String> cptIds = getChapterIds(quesId);

                if (cptIds == null || cptIds.size() == 0) {
                    JSONObject err = new JSONObject();
                    err.put("questionID", quesId);
                    err.put("userAnswer", answer);
                    err.put("chapterID", "");
                    errors.put(err);
                } else {
                    for (String cpt : cptIds) {
                        JSONObject err = new JSONObject();
                        err.put("questionID", quesId);
                        err.put("userAnswer", answer);
                        err.put("chapterID", cpt);
                        errors.put(err);
                    }
                }
            }
            json.put("errors", errors);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Same expansion as buildErrorsJson but without an answer: each bare id yields one record per
     * chapter, or one with an empty chapterID.
     */
    private String buildFavoritesJson() {
        JSONObject json = new JSONObject();
        JSONArray favorites = new JSONArray();
        try {
            for (String quesId : questionIds) {
                ArrayList<String> cptIds = getChapterIds(quesId);
                if (cptIds == null || cptIds.size() == 0) {
                    JSONObject err = new JSONObject();
                    err.put("questionID", quesId);
                    err.put("chapterID", "");
                    favorites.put(err);
                } else {
                    for (String cpt : cptIds) {
                        JSONObject err = new JSONObject();
                        err.put("questionID", quesId);
                        err.put("chapterID", cpt);
                        favorites.put(err);
                    }
                }
            }
            json.put("favorites", favorites);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Cancelling sends the same question and chapter shape as adding; only the endpoint differs.
     */
    private String buildCancelFavoritesJson() {
        return buildFavoritesJson();
    }

    public static ArrayList<String> getCachedChapterIds(String questionId) {
        return ExamDao.getInstance().getChapterIdsByQuestion(questionId);
    }

    /**
     * Used for both errors and favorites; chapters are looked up through the error-question query.
     */
    public static ArrayList<String> getChapterIds(String questionId) {
        return ExamDao.getInstance().getChapterIdsByErrorQuestion(questionId);
    }
}
