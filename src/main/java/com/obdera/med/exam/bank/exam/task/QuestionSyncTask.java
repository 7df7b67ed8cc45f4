/*
 * Pushes this user's locally stored practice data to the server, choosing which kinds by the mode
 * given at construction. MODE_ERROR sends wrong answers, MODE_COLLECT sends collections and
 * cancelled collections, MODE_PAPER sends paper records, and any other value sends all of them.
 * Each upload reads rows through ExamDao and groups them by subject id in a HashMap. It then sends
 * one request per group through the application's request queue, using SaveErrorCollectTask for
 * question lists and PaperSubmitTask for paper records. Paper records are further cut into batches
 * of at most ten and turned into a JSON array by buildAnswersJson and buildPaperJson before
 * submission. Groups go out in HashMap iteration order, so no order between subjects is kept.
 */
package com.obdera.med.exam.bank.exam.task;

import android.content.Context;
import android.os.Looper;

import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.ui.ModelApplication;
import com.obdera.med.exam.bank.exam.data.ExamDao;
import com.obdera.med.exam.bank.exam.model.Question;
import com.obdera.med.exam.bank.exam.model.QuestionRecord;
import com.obdera.med.exam.bank.exam.model.ScoreRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionSyncTask {

    /**
     * 上传全部数据
     */
    public static final int MODE_ALL = 4;
    /**
     * 上传试卷做题记录
     */
    public static final int MODE_PAPER = 3;

    /**
     * 上传收藏及取消收藏
     */
    public static final int MODE_COLLECT = 2;

    /**
     * 上传错题
     */
    public static final int MODE_ERROR = 1;


    private Context context;
    private int mode;
    /**
     * Supplies the request queue that every upload runs on. The cast in the constructor needs the
     * application context to be a ModelApplication, or it throws ClassCastException.
     */
    private ModelApplication app;

    /**
     * Shared DAO used by the wrong-answer and collection uploads and by the JSON builders; the two
     * paper uploads call ExamDao.getInstance() again directly.
     */
    private ExamDao examData = ExamDao.getInstance();

    /**
     * The mode is stored as given and only read by execute, so it cannot change after
     * construction.
     */
    public QuestionSyncTask(Context cxt, int mode) {
        context = cxt;
        this.mode = mode;
        app = (ModelApplication) context.getApplicationContext();
    }

    /**
     * Runs the chosen uploads one after another on the calling thread, in the order written. In
     * MODE_COLLECT, collect requests are started before cancel requests, and in MODE_PAPER, online
     * papers before offline ones.
     */
    public void execute() {
        if (mode == MODE_ERROR) {
            uploadErrorQuestions();
        } else if (mode == MODE_COLLECT) {
            uploadCollectedQuestions();
            uploadCancelledCollections();
        } else if (mode == MODE_PAPER) {
            uploadOnlinePapers();
            uploadOfflinePapers();
        } else {
            uploadErrorQuestions();
            uploadCollectedQuestions();
            uploadCancelledCollections();
            uploadOnlinePapers();
            uploadOfflinePapers();
        }
    }

    /**
     * 上传在线做的试卷内容
     */
    private void uploadOnlinePapers() {
        // Takes only the histories the DAO reports as finished point histories. A null or empty
        // list makes the method return without sending anything.
        List<QuestionRecord> histories = ExamDao.getInstance().getFinishedPointHistories();
        if (histories != null && !histories.isEmpty()) {
            Map<String, ArrayList<QuestionRecord>> dataMap = new HashMap<String, ArrayList<QuestionRecord>>();
            ArrayList<ArrayList<QuestionRecord>> volumeList = new ArrayList<ArrayList<QuestionRecord>>();
            // 先将本地保存的数据按章节分类
            for (QuestionRecord record : histories) {
                String name = record.getSubjectId();
                // Groups records by subject id. Each subject maps to a list of records in the order
                // they were read. The isEmpty check is covered by containsKey.
                if (dataMap.isEmpty() || !dataMap.containsKey(name)) {
                    ArrayList<QuestionRecord> recordList = new ArrayList<QuestionRecord>();
                    recordList.add(record);
                    dataMap.put(name, recordList);
                } else {
                    // A subject seen before gets the record appended to its existing list, so
                    // records keep the order the DAO returned them in within each subject.
                    dataMap.get(name).add(record);
                }
            }

            // 章节所包含的记录数超过10条时，将记录分批上传
            for (Map.Entry<String, ArrayList<QuestionRecord>> entry : dataMap.entrySet()) {
                ArrayList<QuestionRecord> records = entry.getValue();
                // Splits a subject's records into batches of 10. With 23 records this gives batches
                // of 10, 10 and 3. A subject with exactly 10 records also passes through this branch
                // and yields a single batch of 10.
                if (records == null || records.isEmpty() || records.size() >= 10) {
                    // One volume list is reused across batches, so each full batch is copied into
                    // paperHist before clearing. Without the copy, every batch added to volumeList
                    // would be the same list and end up holding only the last records.
                    ArrayList<QuestionRecord> volume = new ArrayList<QuestionRecord>();
                    int count = 0;
                    for (QuestionRecord record : records) {
                        if (count == 10) {
                            ArrayList<QuestionRecord> paperHist = new ArrayList<QuestionRecord>();
                            paperHist.addAll(volume);
                            volumeList.add(paperHist);
                            volume.clear();
                            count = 0;
                        }
                        volume.add(record);
                        count++;
                    }
                    // Adds the last batch. With 20 records this is the second batch of 10; it is
                    // never empty here, because this branch is reached with at least 10 records.
                    volumeList.add(volume);
                } else {
                    // Subjects with 1 to 9 records are sent as a single batch that reuses the
                    // map's own list.
                    volumeList.add(records);
                }
            }

            // 上传各章节数据
            for (ArrayList<QuestionRecord> volume : volumeList) {
                if (volume != null && !volume.isEmpty()) {
                    // The first record of each batch is passed as the representative record,
                    // together with the JSON for the whole batch and the batch list itself.
                    QuestionRecord record = volume.get(0);
                    String answers = buildAnswersJson(volume);
                    // Gives the current thread a Looper when it has none, which a background
                    // thread needs before creating request objects tied to one. Looper.prepare
                    // throws if the thread already has a Looper, hence the check.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    new PaperSubmitTask(context, record, answers, volume, null, false).execute(app.getRequestQueue());
                    if (Looper.myLooper() == null) {
                        Looper.loop();
                    }
                }
            }
        }

    }

    /**
     * 上传提交之前的试卷内容
     */
    private void uploadOfflinePapers() {
        // Same grouping and batching as uploadOnlinePapers, applied to the paper histories the DAO
        // reports as unsynced.
        List<QuestionRecord> histories = ExamDao.getInstance().getUnsyncedPaperHistories();
        if (histories != null && !histories.isEmpty()) {
            Map<String, ArrayList<QuestionRecord>> dataMap = new HashMap<String, ArrayList<QuestionRecord>>();
            ArrayList<ArrayList<QuestionRecord>> volumeList = new ArrayList<ArrayList<QuestionRecord>>();
            // 先将本地保存的数据按章节分类
            for (QuestionRecord record : histories) {
                String name = record.getSubjectId();
                if (dataMap.isEmpty() || !dataMap.containsKey(name)) {
                    ArrayList<QuestionRecord> recordList = new ArrayList<QuestionRecord>();
                    recordList.add(record);
                    dataMap.put(name, recordList);
                } else {
                    dataMap.get(name).add(record);
                }
            }

            // 章节所包含的记录数超过10条时，将记录分批上传
            for (Map.Entry<String, ArrayList<QuestionRecord>> entry : dataMap.entrySet()) {
                ArrayList<QuestionRecord> records = entry.getValue();
                // With 10 or more records, the subject is cut into batches of at most 10. For
                // example, 12 records give a batch of 10 and a batch of 2.
                if (records == null || records.isEmpty() || records.size() >= 10) {
                    // As above, volume is reused, so each full batch of 10 is copied before
                    // clearing.
                    ArrayList<QuestionRecord> volume = new ArrayList<QuestionRecord>();
                    int count = 0;
                    for (QuestionRecord record : records) {
                        if (count == 10) {
                            ArrayList<QuestionRecord> paperHist = new ArrayList<QuestionRecord>();
                            paperHist.addAll(volume);
                            volumeList.add(paperHist);
                            volume.clear();
                            count = 0;
                        }
                        volume.add(record);
                        count++;
                    }
                    // Adds the final batch; for 12 records this is the batch of 2.
                    volumeList.add(volume);
                } else {
                    volumeList.add(records);
                }
            }

            // 上传各章节数据
            for (ArrayList<QuestionRecord> volume : volumeList) {
                if (volume != null && !volume.isEmpty()) {
                    QuestionRecord record = volume.get(0);
                    String answers = buildAnswersJson(volume);
                    // Same Looper guard as in uploadOnlinePapers, so each batch submission can run
                    // on a thread without a Looper.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    new PaperSubmitTask(context, record, answers, volume, null, false).execute(app.getRequestQueue());
                    if (Looper.myLooper() == null) {
                        Looper.loop();
                    }
                }
            }
        }
    }

    /**
     * 上传错题
     */
    private void uploadErrorQuestions() {
        // Entries are grouped by the value from getSubjectId. Each entry adds the pair
        // "getQuestionId,getUserAnswer", and a pair already present in that group is skipped.
        ArrayList<ScoreRecord> questions = examData
                .getErrorQuestions(PageExtra.getUserId(), "error_ques");
        // Maps a subject id to its list of "questionId,userAnswer" strings. A null subject id is a
        // valid HashMap key and forms its own group.
        HashMap<String, ArrayList<String>> data = new HashMap<String, ArrayList<String>>();
        if (questions != null) {
            // 按章节归类
            for (ScoreRecord i : questions) {
                String questionId = i.getQuestionId();
                String userAnswer = i.getUserAnswer();
                String subjectId = i.getSubjectId();
                if (data.containsKey(subjectId)) {
                    ArrayList<String> questionList = data.get(subjectId);
                    if (!questionList.contains(questionId + ","
                            + userAnswer)) {
                        questionList.add(questionId + "," + userAnswer);
                        data.put(subjectId, questionList);
                    }
                } else {
                    ArrayList<String> questionList = new ArrayList<String>();
                    questionList.add(questionId + "," + userAnswer);
                    data.put(subjectId, questionList);
                }
            }
            // 逐章上传
            if (data.size() != 0) {
                for (Map.Entry<String, ArrayList<String>> entry : data.entrySet()) {
                    String subjectId = entry.getKey();
                    ArrayList<String> questionList = entry.getValue();
                    // One SaveErrorCollectTask per subject, tagged "save_erro" and carrying that
                    // subject's answer pairs.
                    new SaveErrorCollectTask(context,
                            subjectId, questionList, null, "save_erro", false)
                            .startRequest(app.getRequestQueue());
                }
            }
        }
    }

    /**
     * 上传收藏
     */
    private void uploadCollectedQuestions() {
        // Only getQuestionId values are grouped here, by getSubjectId, with duplicates dropped
        // within each group.
        ArrayList<ScoreRecord> questions = examData
                .getErrorQuestions(PageExtra.getUserId(), "collect_ques");
        // Maps a subject id to its distinct question ids. Unlike wrong answers, no user answer is
        // attached.
        HashMap<String, ArrayList<String>> data = new HashMap<String, ArrayList<String>>();
        if (questions != null) {
            // 按章节归类
            for (ScoreRecord i : questions) {
                String questionId = i.getQuestionId();
                String subjectId = i.getSubjectId();
                if (data.containsKey(subjectId)) {
                    ArrayList<String> questionList = data.get(subjectId);
                    if (!questionList.contains(questionId)) {
                        questionList.add(questionId);
                        data.put(subjectId, questionList);
                    }
                } else {
                    ArrayList<String> questionList = new ArrayList<String>();
                    questionList.add(questionId);
                    data.put(subjectId, questionList);
                }
            }
            // 逐章上传
            if (data.size() != 0) {
                for (Map.Entry<String, ArrayList<String>> entry : data.entrySet()) {
                    String subjectId = entry.getKey();
                    ArrayList<String> questionList = entry.getValue();
                    // Same request class as for wrong answers, but tagged "collect_ques" and
                    // carrying bare question ids.
                    new SaveErrorCollectTask(context,
                            subjectId, questionList, null, "collect_ques",
                            false).startRequest(app.getRequestQueue());
                }
            }
        }
    }

    /**
     * 取消收藏
     */
    private void uploadCancelledCollections() {
        // Reads the rows stored under "cancel_collect_ques" through the same getErrorQuestions
        // lookup. It then groups bare question ids by subject and drops duplicates within each
        // subject.
        ArrayList<ScoreRecord> questions = examData
                .getErrorQuestions(PageExtra.getUserId(),
                        "cancel_collect_ques");
        HashMap<String, ArrayList<String>> data = new HashMap<String, ArrayList<String>>();
        if (questions != null) {
            // 按章节归类
            for (ScoreRecord i : questions) {
                String questionId = i.getQuestionId();
                String subjectId = i.getSubjectId();
                if (data.containsKey(subjectId)) {
                    ArrayList<String> questionList = data.get(subjectId);
                    if (!questionList.contains(questionId)) {
                        questionList.add(questionId);
                        data.put(subjectId, questionList);
                    }
                } else {
                    ArrayList<String> questionList = new ArrayList<String>();
                    questionList.add(questionId);
                    data.put(subjectId, questionList);
                }
            }
            // 逐章上传
            if (data.size() != 0) {
                for (Map.Entry<String, ArrayList<String>> entry : data.entrySet()) {
                    String subjectId = entry.getKey();
                    ArrayList<String> questionList = entry.getValue();
                    // One request per subject, tagged "cancel_collect_ques", so the server
                    // receives the cancellations separately from the collect list.
                    new SaveErrorCollectTask(context,
                            subjectId, questionList, null,
                            "cancel_collect_ques", false).startRequest(app
                            .getRequestQueue());
                }
            }
        }
    }

    /**
     * 生成上传做题记录的json数据
     */
    private String buildAnswersJson(ArrayList<QuestionRecord> histories) {
        // Builds one JSON object per record, in batch order, from the answered questions the DAO
        // returns for that record. The array's string form is what PaperSubmitTask receives as
        // answers.
        JSONArray array = new JSONArray();
        for (QuestionRecord record : histories) {
            array.put(buildPaperJson(record, examData.getAnsweredQuestions(record)));
        }
        return array.toString();
    }

    /**
     * 生成单份试卷的json数据
     */
    private JSONObject buildPaperJson(QuestionRecord record, ArrayList<Question> questions) {
        // If a JSONException is thrown, the object built so far is still returned and may lack the
        // fields that come later.
        JSONObject obj = new JSONObject();
        JSONArray quesArray = new JSONArray();
        try {
            // The questions list must not be null. Each question becomes one entry under
            // "answers", holding its id, answer, time spent, correct answer, score and type id.
            for (Question qu : questions) {
                JSONObject quesObj = new JSONObject();
                quesObj.put("questionID", qu.getQuestionId());
                quesObj.put("userAnswer", qu.getUserAnswer());
                quesObj.put("questTime", qu.getSpendTime());
                quesObj.put("rightAnswer", qu.getRightAnswer());
                quesObj.put("score", qu.getScore());// 题目得分
                quesObj.put("quesTypeID", qu.getQuestionTypeId());// 题目类型
                quesArray.put(quesObj);
            }
            obj.put("answers", quesArray);
            // The paper type chooses the flag and the source of paperViewID. A value other
            // than "0" through "4" leaves both out. A null value throws NullPointerException,
            // which the JSONException catch does not handle.
            String paperMode = record.getPaperType();
            if (paperMode.equals("0")) {
                obj.put("flag", "0");
                obj.put("paperViewID", record.getPointId());
            }
            if (paperMode.equals("2")) {
                obj.put("flag", "2");
                obj.put("paperViewID", record.getScore());
            }
            if (paperMode.equals("1")) {
                obj.put("flag", "1");
                obj.put("paperViewID", record.getPaperId());
                obj.put("totalscore", record.getTotalScore());
            }
            if (paperMode.equals("3")) {
                obj.put("flag", "3");
                obj.put("paperViewID", "3");
            }
            if (paperMode.equals("4")) {
                obj.put("flag", "4");
                obj.put("paperViewID", AppPrefs.getInstance2().getZhinengMokaoPaperId());
                obj.put("totalscore", record.getTotalScore());
            }
            // spendTime and createTime are added for every paper type, after the type-specific
            // fields.
            obj.put("spendTime", record.getSpendTime());
            obj.put("createTime", record.getCreateTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
