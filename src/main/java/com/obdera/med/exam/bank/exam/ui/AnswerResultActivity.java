/*
 * Shows the report screen after a practice round or paper exam, and also replays a past paper
 * result. For a new session, initViews reads the cached question list on a worker thread and posts
 * REQUEST_CODE_LOADED to the handler. loadResultData then saves a finished record, fills the
 * summary and card views, and uploads the answer history through PaperSubmitTask. onPaperSubmitted
 * either builds the shareable report (uploadReport, then handler message 1) or asks for the score
 * trend. For history, ExamHistoryTask fetches the saved answers, QuestionListLoader reloads the
 * questions, and buildAnswerGroups rebuilds the answer card. allQuestions, userAnswers,
 * answerGroups, hasErrors and knowledgePoints are shared between these stages.
 */
package com.obdera.med.exam.bank.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.analysis.util.Md5Util;
import com.obdera.analysis.util.NetworkUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.request.ShareInfoRequest;
import com.obdera.med.exam.bank.app.ui.AppBaseActivity;
import com.obdera.med.exam.bank.app.ui.ModelApplication;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.app.utils.DataDecoder;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.app.utils.ScreenUtils;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.exam.adapter.AnswerCardAdapter;
import com.obdera.med.exam.bank.exam.adapter.AnswerCardEvents;
import com.obdera.med.exam.bank.exam.adapter.FaultChapterAdapter;
import com.obdera.med.exam.bank.exam.adapter.GraspChangeAdapter;
import com.obdera.med.exam.bank.exam.adapter.RecommendAdapter;
import com.obdera.med.exam.bank.exam.callback.MessageCallback;
import com.obdera.med.exam.bank.exam.data.ExamDao;
import com.obdera.med.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.med.exam.bank.exam.fragment.ExamShareDialogFragment;
import com.obdera.med.exam.bank.exam.util.AnswerResultHelper;
import com.obdera.med.exam.bank.exam.util.ExamQuestionCache;
import com.obdera.med.exam.bank.exam.util.QuestionNumberComparator;
import com.obdera.med.exam.bank.exam.loader.QuestionListLoader;
import com.obdera.med.exam.bank.exam.model.ChapterStat;
import com.obdera.med.exam.bank.exam.model.ExamSettings;
import com.obdera.med.exam.bank.exam.model.PaperAnswerInfo;
import com.obdera.med.exam.bank.exam.model.PaperPart;
import com.obdera.med.exam.bank.exam.model.PointInfo;
import com.obdera.med.exam.bank.exam.model.Question;
import com.obdera.med.exam.bank.exam.model.QuestionGroup;
import com.obdera.med.exam.bank.exam.model.QuestionInfo;
import com.obdera.med.exam.bank.exam.model.QuestionRecord;
import com.obdera.med.exam.bank.exam.task.CwareInfoTask;
import com.obdera.med.exam.bank.exam.task.ExamHistoryTask;
import com.obdera.med.exam.bank.exam.task.PaperSubmitTask;
import com.obdera.med.exam.bank.exam.task.ScoreTendencyTask;
import com.obdera.med.exam.bank.exam.view.AnswerResultShowView;
import com.obdera.med.exam.bank.exam.widget.LineChartView;
import com.obdera.med.exam.bank.exam.widget.LongExpandableListView;
import com.obdera.med.exam.bank.exam.widget.LongListView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 考试结果界面
 */
public class AnswerResultActivity extends AppBaseActivity implements
        ScoreTendencyTask.ScoreListener, CwareInfoTask.CwareListener,
        PaperSubmitTask.PaperSubmitListener {

    private TextView titleView;
    private ImageView leftButton, rightButton;
    private ModelApplication app;

    /**
     * Which lists exist depends on isPaper. Non-paper mode inflates the card, change and recommend
     * lists; paper mode inflates the fault-count list and the card list. The lists that aren't
     * inflated stay null.
     */
    private LongListView recommendListView, cardListView, changeListView;
    private LongExpandableListView faultCountListView;
    /**
     * Container 0 holds the summary view. Non-paper mode puts the card, change and recommend lists
     * in containers 1 to 3. Paper mode puts the chapter statistics in 2, the card in 3, and a
     * score chart in 1 once it arrives.
     */
    private LinearLayout resultContainer0, resultContainer1, resultContainer2,
            resultContainer3;

    private RecommendAdapter recommendAdapter;
    private AnswerCardAdapter cardAdapter;
    private FaultChapterAdapter faultCountAdapter;
    private GraspChangeAdapter changeAdapter;

    /**
     * For a new session this list comes from the intent; for a history result buildAnswerGroups
     * rebuilds it after the loader finishes.
     */
    public ArrayList<QuestionGroup> answerGroups;
    /**
     * The intent gives the time spent; a history result replaces it with the useTime the server
     * returns, parsed as a long.
     */
    public long spendTime;

    private android.animation.ObjectAnimator saveErrorAnimator;

    public boolean isPaper = false;
    /**
     * Set from the summary view after it shows the result; it stays false when there are no answer
     * groups. It decides whether the wrong-question button works and whether the save-error tip
     * appears.
     */
    private boolean hasErrors = false;
    private View saveErrorView;
    private String paperId, pointId, examTime, examType, allScore, paperName,
            paperScoreId;
    /**
     * Holds the answer history read from the "quesitonHis" extra. Together with paperRecord it
     * decides whether the upload runs, and when it is non-null a paper record is saved as offline.
     */
    public String questionHistory;
    /**
     * Stays null until uploadReport builds it; shareResult sends it only after knowledgePoints has
     * been set, and uploadReport sets both.
     */
    private ShareInfoRequest submitTask;
    /**
     * Its paper score id is read later by uploadReport and by uploadCallback, so both depend on
     * this task having been created in loadResultData.
     */
    private PaperSubmitTask reportUploader;
    private String fromWhere;
    /**
     * Built only when the needed ids are present; if it stays null, loadResultData skips the
     * upload.
     */
    private QuestionRecord paperRecord = null;
    private boolean isHistory = false;
    ArrayList<Question> answeredQuestions = new ArrayList<Question>();
    /**
     * Assigned in onPaperSubmitted. shareResult checks it for null to decide whether the report
     * data is ready yet.
     */
    List<ExamSettings> knowledgePoints;
    private RelativeLayout resultLayout;
    private ScrollView scrollView;
    private AnswerCardEvents.OnCardItemListener cardItemListener;

    /**
     * Filled from the cache file (new session) or from the loader (history). It can stay null if
     * all three cache reads fail.
     */
    private ArrayList<Question> allQuestions;
    private HashMap<String, String> questionTypeMap;
    private HashMap<String, PaperPart> questionTypeInfo, paperPartMap;
    private HashMap<String, Integer> perParentSubCountMap;
    /**
     * Holds the user's answers keyed by question id, either from the history task or from the
     * loader's getSectionTitles.
     */
    private HashMap<String, String> userAnswers;
    private TextView partAnswerButton, allAnswerButton;
    /**
     * Handler message id for "cached questions read"; the handler also uses 0 to show content and
     * 1 for "report prepared".
     */
    public static final int REQUEST_CODE_LOADED = 2016;
    public static final int MODE_NONE = 0;
    /**
     * Set to 1 when the share button is pressed. Handler message 1 shares only while it is 1, and
     * shareResult resets it once it actually shares.
     */
    private int shareAfterLoad = MODE_NONE;

    /**
     * Created in addResultShowView and cast to AnswerResultShowView wherever its info map is read.
     */
    View resultView;

    /**
     * 获取该界面的布局文件
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.exam_answer_result);
        // The application is kept so the upload task can use its request queue.
        app = (ModelApplication) getApplication();

    }

    /**
     * 获取数据
     */
    @Override
    protected void initData() {
        // Unchecked cast of the serialized group list the caller put under "bundles".
        answerGroups = (ArrayList<QuestionGroup>) getIntent()
                .getSerializableExtra("bundles");
        readIntentData();
    }

    /**
     * Reads every launch extra into fields. The part, type and count maps and fromWhere are read
     * only for a new session, so in history mode they stay null.
     */
    private void readIntentData() {
        /*
         * questionHis是保存到服务器的答题记录
         */
        questionHistory = getIntent().getStringExtra("quesitonHis");
        isPaper = getIntent().getBooleanExtra("isPaper", false);
        spendTime = getIntent().getLongExtra("spendTime", 0L);
        paperId = getIntent().getStringExtra("paperID");
        pointId = getIntent().getStringExtra("pointID");
        examTime = getIntent().getStringExtra("examTime");
        examType = getIntent().getStringExtra("examType");
        allScore = getIntent().getStringExtra("allScore");
        paperName = getIntent().getStringExtra("paperName");
        paperScoreId = getIntent().getStringExtra("paperScoreID");
        // 是否是历史的答题结果
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        // The history branches of the navigation handlers never pass these maps, so leaving them
        // null there is consistent.
        if (!isHistory) {// 非历史练习 & 考试
            paperPartMap = (HashMap<String, PaperPart>) getIntent()
                    .getSerializableExtra("paperPartHM");
            questionTypeMap = (HashMap<String, String>) getIntent()
                    .getSerializableExtra("questionTypeList");
            perParentSubCountMap = (HashMap<String, Integer>) getIntent()
                    .getSerializableExtra("perParentQuesSubCount");
            fromWhere = getIntent().getStringExtra("fromWhere");// 来自那一种练习
        }
    }

    /**
     * 初始化布局控件
     */
    @Override
    protected void initListeners() {
        // Despite the method's name, this looks up the title and layout views and inflates the
        // report sections for the current mode.
        titleView = (TextView) findViewById(R.id.public_title);
        leftButton = (ImageView) findViewById(R.id.public_title_left);
        rightButton = (ImageView) findViewById(R.id.public_title_right);
        rightButton.setImageDrawable(getResources().getDrawable(
                R.drawable.share_button));
        titleView.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        titleView.setText("练习报告");
        resultLayout = (RelativeLayout) findViewById(R.id.exam_answer_relatve);
        scrollView = (ScrollView) findViewById(R.id.exam_answer_result_sv);
        scrollView.smoothScrollTo(0, 10);
        partAnswerButton = (TextView) findViewById(R.id.part_answer);
        allAnswerButton = (TextView) findViewById(R.id.all_answer);
        resultContainer0 = (LinearLayout) findViewById(R.id.result_0);
        resultContainer1 = (LinearLayout) findViewById(R.id.result_1);
        resultContainer2 = (LinearLayout) findViewById(R.id.result_2);
        resultContainer3 = (LinearLayout) findViewById(R.id.result_3);
        // Practice mode shows the card in container 1 right away and is the only mode that shows
        // the share button. Paper mode shows the card in container 3, and container 2 gets the
        // chapter statistics.
        if (!isPaper) {// 非试卷
            View cardView = View.inflate(this,
                    R.layout.exam_answer_card_listview, null);
            View changeView = View.inflate(this,
                    R.layout.exam_answer_rsult_graspchang, null);
            View recommendView = View.inflate(this,
                    R.layout.exam_answer_result_recommend, null);
            cardListView = (LongListView) cardView
                    .findViewById(R.id.exam_answer_card_lv);
            changeListView = (LongListView) changeView
                    .findViewById(R.id.answer_result_chang_lv);
            recommendListView = (LongListView) recommendView
                    .findViewById(R.id.answer_result_recom_lv);
            resultContainer1.addView(cardView);
            resultContainer2.addView(changeView);
            resultContainer3.addView(recommendView);
            resultContainer1.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            View paperView = View.inflate(this,
                    R.layout.exam_answer_result_fault_count, null);
            View cardView = View.inflate(this,
                    R.layout.exam_answer_card_listview, null);
            faultCountListView = (LongExpandableListView) paperView
                    .findViewById(R.id.answer_result_fault_count_exlv);
            cardListView = (LongListView) cardView
                    .findViewById(R.id.exam_answer_card_lv);
            resultContainer2.addView(paperView);
            resultContainer3.addView(cardView);
            resultContainer3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置各控件的监听
     */

    @Override
    protected void initValues() {
        // Wires the click handlers and builds cardItemListener. showCardList passes that listener
        // to the adapter, so it must be assigned before the first showCardList call.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                confirmExit();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // If the report data isn't ready, shareResult only shows progress. Setting the
                // flag afterwards lets handler message 1, sent at the end of uploadReport, run the
                // share then.
                shareResult();
                shareAfterLoad = 1;
            }
        });
        partAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both guards run before any progress is shown, so an empty or unreadable question
                // set returns with only a toast.
                if (!hasErrors) {
                    ToastUtil.showToast(activity, "您没有错题");
                    return;
                }
                if (allQuestions == null) {
                    Toast.makeText(activity, "错题题目数据读取失败",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                parseUploadResult("请稍候...");
                // Collects wrong answers among questions that have options. Here right holds the
                // user's answer and answer the correct one, so user "A" against correct "B" is
                // collected, while an empty user answer is skipped.
                ArrayList<Question> errorQuestions = new ArrayList<Question>();
                for (Question q : allQuestions) {
                    if (q.getOptions().size() > 0) {// 非填空题
                        String right = q.getUserAnswer(), answer = q
                                .getRightAnswer();
                        if (!StringUtils.isEmpty(right)
                                && !right.equals(answer)) {
                            errorQuestions.add(q);
                        }
                    }
                }
                Intent intent = new Intent(activity, DoQuestionActivity.class);
                Bundle doBundle = new Bundle();
                doBundle.putString("model_doquestion",
                        "show_question_mode");
                // A history result passes the paper and score ids plus the user answers, so the
                // next screen can reload them. A new session passes the part maps and writes the
                // wrong-question list to its own cache key instead.
                if (isHistory) {
                    doBundle.putString("key_from_where_doquestion",
                            "from_paper");
                    doBundle.putString("paperId", paperId);
                    doBundle.putString("paperScoreId", paperScoreId);
                    doBundle.putBoolean("isFromHistoryExam", true);
                    doBundle.putSerializable("userAnswerHM", userAnswers);
                } else {
                    doBundle.putString("key_from_where_doquestion",
                            fromWhere);
                    doBundle.putSerializable("paperPartHM", paperPartMap);
                    doBundle.putSerializable("questionTypeList",
                            questionTypeMap);
                    doBundle.putSerializable("perParentQuesSubCount",
                            perParentSubCountMap);
                    ExamQuestionCache.saveAsync(AnswerResultActivity.this,
                            errorQuestions, "CACHE_EXAM_ERRORQUES_KEY");
                    doBundle.putBoolean("showAnalysis", true);
                }
                doBundle.putString("analysisType", "show_mis_ques_analysis");
                intent.putExtras(doBundle);
                AnswerResultHelper.startActivityFromRight(intent,
                        AnswerResultActivity.this);
                // Progress is dismissed right after the next screen is started, not when it
                // finishes loading.
                dismissProgress();
            }
        });
        allAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same navigation as the wrong-question button, but it asks for all analyses and
                // writes no cache.
                parseUploadResult("请稍候...");
                Intent intent = new Intent(activity, DoQuestionActivity.class);
                Bundle doBundle = new Bundle();
                doBundle.putString("model_doquestion",
                        "show_question_mode");
                if (isHistory) {
                    doBundle.putString("key_from_where_doquestion",
                            "from_paper");
                    doBundle.putString("paperId", paperId);
                    doBundle.putString("paperScoreId", paperScoreId);
                    doBundle.putBoolean("isFromHistoryExam", true);
                    doBundle.putSerializable("userAnswerHM", userAnswers);
                } else {
                    doBundle.putString("key_from_where_doquestion",
                            fromWhere);
                    doBundle.putSerializable("paperPartHM", paperPartMap);
                    doBundle.putSerializable("questionTypeList",
                            questionTypeMap);
                    doBundle.putSerializable("perParentQuesSubCount",
                            perParentSubCountMap);
                    doBundle.putBoolean("showAnalysis", true);
                }
                doBundle.putString("analysisType", "show_all_ques_analysis");
                intent.putExtras(doBundle);
                AnswerResultHelper.startActivityFromRight(intent,
                        AnswerResultActivity.this);
                dismissProgress();
            }
        });
        // Card taps open the full analysis at the tapped cell's position through the
        // "questionIndex" extra.
        cardItemListener = new AnswerCardEvents.OnCardItemListener() {
            @Override
            public void onIndexClick(int position) {
                parseUploadResult("请稍候...");
                Intent intent = new Intent(activity, DoQuestionActivity.class);
                Bundle doBundle = new Bundle();
                doBundle.putString("model_doquestion",
                        "show_question_mode");
                if (isHistory) {
                    doBundle.putString("key_from_where_doquestion",
                            "from_paper");
                    doBundle.putString("paperId", paperId);
                    doBundle.putString("paperScoreId", paperScoreId);
                    doBundle.putBoolean("isFromHistoryExam", true);
                    doBundle.putSerializable("userAnswerHM", userAnswers);
                } else {
                    doBundle.putString("key_from_where_doquestion",
                            fromWhere);
                    doBundle.putSerializable("paperPartHM", paperPartMap);
                    doBundle.putSerializable("questionTypeList",
                            questionTypeMap);
                    doBundle.putSerializable("perParentQuesSubCount",
                            perParentSubCountMap);
                    doBundle.putBoolean("showAnalysis", true);
                }
                doBundle.putString("analysisType", "show_all_ques_analysis");
                doBundle.putInt("questionIndex", position);
                intent.putExtras(doBundle);
                AnswerResultHelper.startActivityFromRight(intent,
                        AnswerResultActivity.this);
                dismissProgress();
            }
        };
    }

    /**
     * The view is always created, so resultView is non-null afterwards. It is filled and attached
     * only when there are groups, and hasErrors is updated only in that case.
     */
    public void addResultShowView(boolean isPaper, String score, long time,
                                  ArrayList<QuestionGroup> answerGroups) {
        resultView = new AnswerResultShowView(activity);
        if (answerGroups != null && answerGroups.size() > 0) {
            ((AnswerResultShowView) resultView).showResult(isPaper, score,
                    time, answerGroups);
            hasErrors = ((AnswerResultShowView) resultView)
                    .getQuestionErrorCnt();
            resultContainer0.addView(resultView);
        }
    }

    @Override
    protected void initViews() {
        // Message REQUEST_CODE_LOADED runs loadResultData after the cache read; 0 comes from
        // requestPaperAnalysis when offline; 1 comes from uploadReport.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case REQUEST_CODE_LOADED:
                        loadResultData();
                        break;

                    case 0:
                        showContent();
                        break;

                    case 1:
                        dismissProgress();
                        if (shareAfterLoad == 1) {
                            shareResult();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        // Reads the cache off the calling thread, trying up to three times and stopping at the
        // first non-null result. It then posts to the handler so that loadResultData runs on the
        // handler's thread even if allQuestions is still null.
        if (!isHistory) { // 非历史记录，先读取缓存的题目
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int tryReadTimes = 0;
                    while (allQuestions == null && tryReadTimes < 3) {
                        allQuestions = ExamQuestionCache.loadFromFile(
                                AnswerResultActivity.this,
                                "CACHE_EXAM_ALLQUES_KEY");
                        ++tryReadTimes;
                        Logger2.error(
                                "getCacheData",
                                allQuestions == null ? "allQues = null"
                                        : ("allQues.size = "
                                        + allQuestions.size() + ", tryReadTimes = " + tryReadTimes));
                    }
                    handler.sendEmptyMessage(REQUEST_CODE_LOADED);
                }
            }).start();
        } else { // 不需要加载缓存数据，直接加载所有数据
            loadResultData();
        }
    }

    /**
     * A new session saves and uploads its record and fills the views right away. A history result
     * instead loads answers and questions asynchronously and fills the views from the loader
     * callback.
     */
    private void loadResultData() {
        hideContent();
        if (!isHistory) {
            addResultShowView(isPaper, allScore, spendTime, answerGroups);
            // 获取掌握变化情况
            if (!isPaper) {
                // Without a point id or a current subject id no record is built, which also skips
                // the upload further down.
                if (!StringUtils.isEmpty(pointId)
                        && !StringUtils.isEmpty(PageExtra.getCurrentSubjectId())) {
                    // The record holds the user id, the current subject id, the point id, and
                    // the spent time as text.
                    paperRecord = new QuestionRecord();
                    paperRecord.setUserId(PageExtra.getUserId());
                    paperRecord.setSubjectId(PageExtra.getCurrentSubjectId());
                    paperRecord.setPointId(pointId);
                    paperRecord.setCreateTime(examTime);
                    paperRecord.setPaperType(examType);
                    paperRecord.setSpendTime("" + spendTime);
                    ExamDao.getInstance().saveFinishedPoint(paperRecord);
                }
                // Point info is requested whether or not a record was saved; loadPointInfo itself
                // returns early when there are no questions.
                loadPointInfo();
            } else {
                if (!StringUtils.isEmpty(paperId)
                        && !StringUtils.isEmpty(PageExtra.getCurrentSubjectId())) {
                    paperRecord = new QuestionRecord();
                    paperRecord.setUserId(PageExtra.getUserId());
                    paperRecord.setSubjectId(PageExtra.getCurrentSubjectId());
                    paperRecord.setPaperId(paperId);
                    // With an answer history the record is stored with sync state "offline" and an
                    // empty score id. Without one, the sync state is empty and the score id is
                    // "-1".
                    String tags = "";
                    String answer = "-1";
                    if (questionHistory != null) {
                        tags = "offline";
                        answer = "";
                    }
                    paperRecord.setSyncState(tags);
                    paperRecord.setPaperScoreId(answer);
                    paperRecord.setCreateTime(examTime);
                    paperRecord.setPaperType(examType);
                    paperRecord.setSpendTime("" + spendTime);
                    paperRecord.setPaperName(paperName);
                    ExamDao.getInstance().saveFinishedPaper(paperRecord);
                    ExamDao.getInstance().updateStudyTimes(paperId);
                }
                // In paper mode the chapter statistics come from the local questions, not from the
                // server.
                showKnowledgeList(allQuestions);
            }
            // 提交答题记录
            if (NetworkUtils.isNetworkAvailable(activity)) {
                if (paperRecord != null && questionHistory != null) {
                    List<QuestionRecord> recordList = new ArrayList<QuestionRecord>();
                    recordList.add(paperRecord);
                    reportUploader = new PaperSubmitTask(
                            ModelApplication.mContext, paperRecord,
                            questionHistory, recordList, this, true);
                    reportUploader.startRequest(app.getRequestQueue());
                } else {
                    showContent();
                }
            } else {
                showContent();
            }
            // The card list and save-error tip appear regardless of whether the upload runs.
            showCardList(answerGroups);
            showSaveErrorTip();
        } else { // 如果是历史考试记录，加载用户答案
            loadPaperAnswers();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 服务器已提交答题记录
     **/
    @Override
    public void onPaperSubmitted(String result, boolean success,
                                 String errorMsg, List<ExamSettings> points) {
        // Result "1" means the request went through. A false success flag carries the point
        // mastery data that the report is built from; a true flag moves on to the score trend
        // request.
        if (result != null && "1".equals(result)) {
            if (!success) {
                if (points != null && !points.isEmpty()) {
                    // knowledgePoints must be set before uploadReport, which iterates it and then
                    // sends handler message 1.
                    knowledgePoints = points;
                    uploadReport();
                    dismissProgress();
                    // A paper's report has no change list: its container 2 holds the chapter statistics.
                    if (!isPaper) {
                        showChangeList(points);
                        resultContainer2.setVisibility(View.VISIBLE);
                    }
                } else if (!isPaper) {
                    resultContainer2.setVisibility(View.GONE);
                }
                showContent();
            } else {
                requestPaperAnalysis();
            }
        } else {
            CommonUtils.showToastText(activity, R.drawable.tips_error, errorMsg);
            showContent();
        }
    }

    /**
     * 加载试卷得分分布数据
     **/
    @Override
    public void onScoresLoaded(String result, LinkedHashMap<String, Float> map,
                               String errorMsg) {
        // The chart's upper bound is allScore parsed as a float, so allScore must hold numeric
        // text. An empty map hides container 1.
        if (result != null && "1".equals(result)) {
            if (map != null && !map.isEmpty()) {
                LineChartView lineChartView = new LineChartView(activity, map,
                        Float.valueOf(allScore));
                lineChartView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) activity
                        .getResources().getDimension(
                                R.dimen.linchartview_hegiht)));
                resultContainer1.setVisibility(View.VISIBLE);
                resultContainer1.addView(lineChartView);
            } else {
                resultContainer1.setVisibility(View.GONE);
            }
        } else {
            CommonUtils.showToastText(activity, R.drawable.tips_error, errorMsg);
        }
        showContent();
    }

    /**
     * 加载推荐数据
     **/
    @Override
    public void onCwaresLoaded(String result, List<PaperAnswerInfo> cwares,
                               String errorMsg) {
        // A result other than "1" shows content without a toast, unlike the other callbacks.
        if (result != null && "1".equals(result)) {
            if (cwares != null && !cwares.isEmpty()) {
                showRecommendList(cwares);
                resultContainer3.setVisibility(View.VISIBLE);
            } else {
                resultContainer3.setVisibility(View.GONE);
            }
        }
        showContent();
    }

    /**
     * The adapter is created on the first call and updated afterwards. changeListView exists only
     * in practice mode, and both callers check !isPaper.
     */
    public void showChangeList(List<ExamSettings> list) {// 试卷掌握变化
        if (changeAdapter == null) {
            changeAdapter = new GraspChangeAdapter(activity, list);
            changeListView.setAdapter(changeAdapter);
        } else {
            changeAdapter.setItems(list);
        }
    }

    /**
     * faultCountListView is inflated only in paper mode, so this is valid only for paper reports.
     */
    public void showFaultCountList(List<ChapterStat> list) {// 试卷错题统计
        if (faultCountAdapter == null) {
            faultCountAdapter = new FaultChapterAdapter(activity, list);
            faultCountListView.setAdapter(faultCountAdapter);
        } else {
            faultCountAdapter.setChapters(list);
        }
    }

    public void showRecommendList(List<PaperAnswerInfo> list) {// 推荐列表
        if (recommendAdapter == null) {
            recommendAdapter = new RecommendAdapter(list, activity);
            recommendListView.setAdapter(recommendAdapter);
        } else {
            recommendAdapter.setItems(list);
        }
    }

    /**
     * Null or empty groups are ignored, which leaves the card adapter and list as they were.
     */
    public void showCardList(ArrayList<QuestionGroup> answerGroups) {
        if (answerGroups != null && !answerGroups.isEmpty()) {
            if (cardAdapter == null) {
                cardAdapter = new AnswerCardAdapter(activity, isPaper, true,
                        answerGroups, cardItemListener);
                cardListView.setAdapter(cardAdapter);
            } else {
                cardAdapter.setGroups(answerGroups);
            }
        }
    }

    /**
     * 统计科目知识点结果
     **/
    public void showKnowledgeList(ArrayList<Question> allquestions) {
        // Builds chapter statistics and sorts them with QuestionNumberComparator. If the questions
        // exist but yield no statistics, container 2 keeps its current visibility; only null or
        // empty questions hide it.
        if (allquestions != null && !allquestions.isEmpty()) {
            List<ChapterStat> pointList = AnswerResultHelper
                    .collectPointStats(allquestions);
            if (pointList != null && !pointList.isEmpty()) {
                Collections.sort(pointList, new QuestionNumberComparator());
                showFaultCountList(pointList);
                resultContainer2.setVisibility(View.VISIBLE);
            }
        } else {
            resultContainer2.setVisibility(View.GONE);
        }

    }

    /**
     * A positive pointId is requested as is. Zero or a negative id means several points: their
     * distinct ids are gathered from every question and joined with commas. For example, points
     * 12, 15 and 12 become "12,15", in HashMap order. parseInt throws if pointId is not numeric.
     */
    public void loadPointInfo() {
        String pointLogID = "";
        if (pointId != null && allQuestions != null && !allQuestions.isEmpty()) {
            int pId = Integer.parseInt(pointId);
            if (pId > 0) { // single common point
                pointLogID = pointId;
            } else {
                String pointLogIDs = "";
                Map<String, String> tempMap = new HashMap<String, String>();
                for (Question inner : allQuestions) {
                    for (PointInfo subInfo : inner.getPoints()) {
                        tempMap.put(subInfo.getPointId(), subInfo.getPointName());
                    }
                }
                if (tempMap != null && !tempMap.isEmpty()) {
                    for (Map.Entry<String, String> entry : tempMap.entrySet()) {
                        pointLogIDs += entry.getKey() + ",";
                    }
                    // Removes the trailing comma left by the join loop.
                    pointLogIDs = pointLogIDs.substring(0,
                            pointLogIDs.length() - 1);
                } else {
                    pointLogIDs = "";
                }
                pointLogID = pointLogIDs;
            }
        }
        // When no question carries a point, nothing is requested and content visibility is left to
        // the other callers.
        if (!StringUtils.isEmpty(pointLogID)) {
            requestPointInfo(pointLogID);
        }
    }

    // 显示保存错题部分
    private void showSaveErrorTip() {
        // Only shown when errors exist and the auto-collect preference is on. The stub is inflated
        // on the first call and made visible again on later calls.
        if (hasErrors && AppPrefs.getInstance2().isErrorAutoCollect()) {
            if (saveErrorView == null) {
                saveErrorView = ((ViewStub) findViewById(R.id.save_error_stub))
                        .inflate();
            } else {
                saveErrorView.setVisibility(View.VISIBLE);
            }
            if (saveErrorAnimator == null) {
                saveErrorAnimator = android.animation.ObjectAnimator.ofFloat(
                        saveErrorView, "alpha", 1f, 0f);
            }
            // Waits 3 s, fades from alpha 1 to 0 over 1 s, and then hides the view.
            saveErrorAnimator.setStartDelay(3000L);
            saveErrorAnimator.setDuration(1000L);
            saveErrorAnimator.addListener(new android.animation.AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    super.onAnimationEnd(animation);
                    saveErrorView.setVisibility(View.GONE);
                }
            });
            saveErrorAnimator.start();
        }
    }

    private void requestPointInfo(String pointLogID) {
        // Offline, content is shown directly because no recommendation callback will arrive.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            new CwareInfoTask(ModelApplication.mContext, pointLogID, this)
                    .startRequest(null);
        } else {
            showContent();
        }
    }

    private void requestPaperAnalysis() {
        // Offline, message 0 shows content on the handler's thread, because no score callback will
        // come.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            new ScoreTendencyTask(ModelApplication.mContext, paperId, this)
                    .startRequest(null);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    public void shareResult() {
        // Without knowledgePoints the report isn't built yet, so this only shows progress and the
        // share waits for handler message 1.
        if (knowledgePoints == null) {
            parseUploadResult("请稍候...");
        } else {
            shareAfterLoad = MODE_NONE;
            // submitTask was created by uploadReport, which also set knowledgePoints, so it is
            // non-null on this branch.
            submitTask.send();
            Map<String, String> infoMap = new HashMap<String, String>();
            // The dialog's totals come from the summary view's info map under the keys "totalNum"
            // and "rightNum".
            infoMap.put("count", ((AnswerResultShowView) resultView).getInfo()
                    .get("totalNum"));
            infoMap.put("rightCount", ((AnswerResultShowView) resultView)
                    .getInfo().get("rightNum"));
            ExamShareDialogFragment dialog = new ExamShareDialogFragment(
                    infoMap);
            dialog.show(getSupportFragmentManager(), "startExamDialog");
            dialog.setListener(new ExamShareDialogFragment.OnShareDismissListener() {

                @Override
                public void onShareDismiss() {

                }
            });
        }
    }

    private void uploadReport() {
        // DecimalFormat "#" rounds to a whole number, so a mastery of 0.456 becomes 45.6 and then
        // "46". Float.valueOf throws if a mastery is not numeric.
        DecimalFormat df = new DecimalFormat("#");
        Map<String, String> map = new HashMap<String, String>();
        String URl = AppProperties.getMemberApi()
                + "/newApi/qzbank/version3.1/saveReportParam.shtm";
        String time = DateUtils.formatDate(new Date());
        String prifix = AppInfo.getVersionName(this);
        String ltime = PageExtra.getExamId();
        String userKey = PageExtra.getUserId();
        // The type is "2" for a paper report and "1" for practice.
        if (isPaper) {
            map.put("type", "2");
        } else {
            map.put("type", "1");
        }
        List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < knowledgePoints.size(); i++) {
            HashMap<String, String> listMap1 = new HashMap<String, String>();
            listMap1.put("pointName", knowledgePoints.get(i).getPointName());
            listMap1.put("pointID", knowledgePoints.get(i).getPointId());
            listMap1.put("beforeMaster",
                    String.valueOf(df.format(Float.valueOf(knowledgePoints.get(
                            i).getOldMaster()) * 100)));
            listMap1.put("afterMaster", String.valueOf(df.format(Float.valueOf(
                    knowledgePoints.get(i).getNewMaster()) * 100)));
            // A point level of the literal text "null" is sent as "0".
            if (!"null".equals(knowledgePoints.get(i).getPointLevel())) {
                listMap1.put("pointLevel", knowledgePoints.get(i).getPointLevel());
            } else {
                listMap1.put("pointLevel", "0");
            }
            listMap.add(listMap1);
        }
        Gson gs = new Gson();
        String pointList = gs.toJson(listMap);
        map.put("pointList", pointList);
        map.put("ltime", ltime);
        map.put("paperScoreID", reportUploader.getPaperScoreId());
        map.put("platformSource", "1");
        map.put("userID", userKey);
        map.put("totalNum", ((AnswerResultShowView) resultView).getInfo().get(
                "totalNum"));
        map.put("rightNum", ((AnswerResultShowView) resultView).getInfo().get(
                "rightNum"));
        map.put("useTime", String.valueOf(CommonUtils.formatDuration(spendTime)));
        map.put("correctRate", ((AnswerResultShowView) resultView).getInfo()
                .get("correctRate"));
        String personalKey = AppProperties.getPersonalKey();
        String token = PageExtra.getToken();
        // The key is an MD5 of user id, "1", version name, time, personal key and token,
        // concatenated in exactly this order. The same time and version are sent alongside it, so
        // those values must match the ones hashed.
        String MD5 = Md5Util.md5(userKey + "1" + prifix + time + personalKey
                + token);
        map.put("pkey", MD5);
        map.put("time", time);
        map.put("version", prifix);
        List<Map<String, String>> answerList = new ArrayList<Map<String, String>>();
        // For each question: questionID is the numeric id plus one (id "105" becomes "106"),
        // userAnswer is "1" correct, "0" blank or "2" wrong, and order is the number plus one.
        // Integer.valueOf throws on a non-numeric id.
        for (int i = 0; allQuestions != null && i < allQuestions.size(); i++) {
            HashMap<String, String> list = new HashMap<String, String>();
            String tow = String.valueOf(Integer.valueOf(allQuestions.get(i)
                    .getQuestionId()) + 1);
            list.put("questionID", tow);
            if (allQuestions.get(i).isCorrect()) {
                list.put("userAnswer", "1");
            } else {
                if (StringUtils.isBlank(allQuestions.get(i).getUserAnswer())) {
                    list.put("userAnswer", "0");
                } else {
                    list.put("userAnswer", "2");
                }
            }
            list.put("order", String.valueOf(allQuestions.get(i).getNumber() + 1));
            answerList.add(list);
        }
        map.put("answerList", gs.toJson(answerList));
        // The whole map is turned into JSON and encoded; if encoding fails the plain JSON is kept.
        // The map is then cleared, so the URL carries only paramValue.
        String encode = gs.toJson(map);
        try {
            encode = DataDecoder.encode(encode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.clear();
        map.put("paramValue", encode);
        String url = ScreenUtils.buildUrl(URl, map);// 拼接参数
        // The request is only built here. shareResult sends it, and message 1 lets the handler do
        // that if the share button was pressed earlier.
        submitTask = new ShareInfoRequest(url, uploadCallback, this);
        handler.sendEmptyMessage(1);
    }

    private MessageCallback uploadCallback = new MessageCallback() {
        @Override
        public void onMessage(Message msg) {
            // Message 1 stores the uploader's paper score id as the share id.
            int what = msg.what;
            // the uploaded report is what the share link opens
            if (what == 1) {
                AppPrefs.getInstance2().setShareId(reportUploader.getPaperScoreId());
            }
        }
    };

    private void confirmExit() {
        // Confirming cancels the second pool's tasks, deletes the cached question list, asks for
        // garbage collection and finishes. Cancelling or dismissing does nothing.
        ExamBaseDialogFragment dialog = new ExamBaseDialogFragment();
        dialog.setTitle("提示", 0);
        dialog.setContent("是否关闭，退出答题结果？", 0);
        dialog.setLeftButton("确定", 0);
        dialog.setRightButton("取消", 0);
        dialog.setOnDialogActionListener(new ExamBaseDialogFragment.OnDialogActionListener() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
                TaskPoolManager.getSecondPool().cancelAll();
                ExamQuestionCache.deleteCache(AnswerResultActivity.this,
                        "CACHE_EXAM_ALLQUES_KEY");
                System.gc();
                AnswerResultActivity.this.finish();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(getSupportFragmentManager(), "startExamDialog");
    }

    /**
     * Swaps the report layout for the loading indicator; showContent reverses it.
     */
    public void hideContent() {
        showLoading();
        resultLayout.setVisibility(View.GONE);
    }

    public void showContent() {
        hideLoading();
        resultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Kept as fields and never reset, so a second call of buildAnswerGroups appends to this list
     * and continues the numbering.
     */
    private ArrayList<QuestionGroup> answerGroupList = null;
    ArrayList<Object> pendingItems = new ArrayList<Object>();
    int groupCounter = 0;

    private void loadAnswerData(Bundle bundle) {
        // Uses loader id 0; the support LoaderManager reuses an existing loader with that id
        // instead of creating a new one.
        getSupportLoaderManager().initLoader(0, bundle,
                new LoaderManager.LoaderCallbacks<ArrayList<Question>>() {

                    @Override
                    public Loader<ArrayList<Question>> onCreateLoader(int id,
                                                                      Bundle args) {
                        return new QuestionListLoader(activity, args);
                    }

                    @Override
                    public void onLoadFinished(
                            Loader<ArrayList<Question>> loader,
                            ArrayList<Question> data) {
                        // Without questions the report can't be built, so the screen closes.
                        if (data == null || data.isEmpty()) {
                            Toast.makeText(
                                    activity,
                                    "没有获取到相关题目信息", Toast.LENGTH_SHORT).show();
                            AnswerResultActivity.this.finish();
                            return;
                        }
                        QuestionListLoader listLoader = (QuestionListLoader) loader;
                        // 获取该试卷大题信息
                        questionTypeInfo = listLoader.getQuesInfoMap();
                        // Answers from ExamHistoryTask win; only without them does the loader's
                        // answer map fill userAnswers.
                        if (userAnswers == null) {
                            userAnswers = listLoader.getSectionTitles();
                        }
                        allQuestions = data;
                        // The history's answers are copied into each question, where the point
                        // statistics and the shared report read them.
                        for (Question q : allQuestions) {
                            q.setUserAnswer(userAnswers.get(q.getQuestionId()));
                        }
                        // Caching the list lets the navigation targets and confirmExit work with
                        // the same cache key as a new session.
                        ExamQuestionCache.saveAsync(AnswerResultActivity.this,
                                allQuestions, "CACHE_EXAM_ALLQUES_KEY");
                        // 创建答题卡
                        answerGroups = buildAnswerGroups();
                        addResultShowView(isPaper, allScore, spendTime,
                                answerGroups);
                        showKnowledgeList(allQuestions);
                        showCardList(answerGroups);
                        requestPaperAnalysis();
                    }

                    @Override
                    public void onLoaderReset(Loader<ArrayList<Question>> arg0) {

                    }
                });
    }

    private void loadPaperAnswers() {
        // Online and with a score id other than "0", the answers come from the history task first.
        // Otherwise the loader gets the score id and exam time and must supply the answers itself.
        if (NetworkUtils.isNetworkAvailable(activity)
                && !"0".equals(paperScoreId)) {
            ExamHistoryTask historyTask = new ExamHistoryTask(
                    ModelApplication.mContext, paperScoreId, paperId, examTime);
            historyTask.setListener(new ExamHistoryTask.HistoryListener() {
                @Override
                public void onHistoryLoaded(HashMap<String, String> hisQuestions, String correctRate, String pScore,
                                            String useTime) {
                    if (hisQuestions != null && !hisQuestions.isEmpty()) {
                        userAnswers = hisQuestions;
                        // useTime must be numeric text, because Long.parseLong throws otherwise.
                        spendTime = Long.parseLong(useTime);
                        allScore = pScore;
                        Bundle bundle = new Bundle();
                        bundle.putString("model_doquestion",
                                "show_question_mode");
                        bundle.putString("key_from_where_doquestion",
                                "from_paper");
                        bundle.putString("paperId", paperId);
                        loadAnswerData(bundle);
                    } else {
                        // Without saved answers the result can't be replayed, so the screen
                        // closes.
                        ToastUtil.showToast(activity, "用户答案获取失败");
                        finish();
                    }
                }
            });
            historyTask.startRequest(null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("model_doquestion",
                    "show_question_mode");
            bundle.putString("key_from_where_doquestion", "from_paper");
            bundle.putString("paperId", paperId);
            bundle.putString("paperScoreId", paperScoreId);
            bundle.putString("examTime", examTime);
            loadAnswerData(bundle);
        }
    }

    /**
     * Builds one card cell per question and groups consecutive questions by part name. A new group
     * starts whenever the name differs from the previous question's. For example, parts X, X, Y
     * give group 1 "X" with two cells and group 2 "Y"; a later X would start a third group.
     */
    private ArrayList<QuestionGroup> buildAnswerGroups() {
        String firstType = "";
        QuestionGroup group = null;
        for (Question q : allQuestions) {
            QuestionInfo item = new QuestionInfo();
            String quesType = "";
            item.setTotalCount(1);
            item.setQuestionId(q.getQuestionId());
            item.setLabel(q.getQuestionTypeId());
            String answer = userAnswers.get(q.getQuestionId());
            // An answered question is marked done when it has no options. Its answer state is 3
            // when the answer matches the right one and 4 otherwise; unanswered questions keep the
            // default.
            if (!StringUtils.isEmpty(answer)) {
                int subSize = q.getOptions() == null ? 0 : q.getOptions()
                        .size();
                if (subSize == 0) {
                    item.setDone(true);
                }
                if (answer.equals(q.getRightAnswer())) {
                    item.setAnswerState(3);
                } else {
                    item.setAnswerState(4);
                }
            }
            item.setIndex(q.getNumber());
            item.setParentIndex(q.getParentIndex());
            item.setSubIndex(q.getSubIndex());
            // The score is parsed from the score text; a null value gives 0, and non-numeric
            // text throws.
            item.setScore(q.getScore() == null ? 0 : Double.parseDouble(q
                    .getScore()));

            // Part info is looked up by the question's part id, and the part title decides
            // grouping.
            PaperPart p = questionTypeInfo.get(q.getPartId());
            // questionTypeInfo must contain every question's part id, because p is used without a
            // null check.
            quesType = p.getPartName();
            if (!firstType.equals(quesType)) {
                firstType = quesType;
                ++groupCounter;
                group = new QuestionGroup();
                group.setGroupId(p.getPartId());
                // The group name is the numeral from toChineseNumeral for groupCounter, then "、",
                // then the part name.
                group.setGroupName(AnswerResultHelper
                        .toChineseNumeral(groupCounter) + "、" + quesType);
                group.addQuestion(item);
                if (answerGroupList == null) {
                    answerGroupList = new ArrayList<QuestionGroup>();
                }
                answerGroupList.add(group);
            } else {
                group.addQuestion(item);
            }
        }
        return answerGroupList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops queued handler messages, so a pending load, show or share doesn't run after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The second task pool is cleared before the base class runs its creation steps.
        TaskPoolManager.getSecondPool().clear();
        super.onCreate(savedInstanceState);
    }

}
