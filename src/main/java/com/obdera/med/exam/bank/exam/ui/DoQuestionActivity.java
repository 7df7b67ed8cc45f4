/*
 * Runs one question session on a pager. It loads questions for a paper, point or chapter, lets the
 * user answer them against a clock, and then submits or saves progress, or replays stored answers
 * in a read-only analysis mode. initData reads the source and mode from the intent extras.
 * initViews then either loads a cached list on a thread (analysis) or starts a loader whose
 * callbacks fill the shared maps and hand the list to setupPager. QuestionFragment callbacks write
 * answers into userAnswers and answerSpendTimes, which feed the answer card, the submit JSON,
 * saved progress and mistake records. A main-thread handler receives background results and opens
 * the start or resume dialog, while flags such as loadingQuestions and dialogShowing gate back
 * handling, dialogs and the per-question timeout check.
 */
package com.obdera.med.exam.bank.exam.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.ui.AppBaseActivity;
import com.obdera.med.exam.bank.app.ui.ModelApplication;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.app.utils.ScreenUtils;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.entity.PaperInfo;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.exam.adapter.QuestionPagerAdapter;
import com.obdera.med.exam.bank.faq.ui.FaqAskActivity;
import com.obdera.med.exam.bank.exam.data.ExamDao;
import com.obdera.med.exam.bank.exam.data.MistakeRecordDao;
import com.obdera.med.exam.bank.exam.fragment.AnswerCardFragment;
import com.obdera.med.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.med.exam.bank.exam.fragment.ExamLoadingFrag;
import com.obdera.med.exam.bank.exam.fragment.MoreQuestionPopup;
import com.obdera.med.exam.bank.exam.fragment.QuestionFragment;
import com.obdera.med.exam.bank.exam.fragment.StartExamDialogFragment;
import com.obdera.med.exam.bank.exam.fragment.TipsExamDialogFragment;
import com.obdera.med.exam.bank.exam.util.AnswerResultHelper;
import com.obdera.med.exam.bank.exam.util.ExamQuestionCache;
import com.obdera.med.exam.bank.exam.loader.QuestionListLoader;
import com.obdera.med.exam.bank.exam.model.PaperPart;
import com.obdera.med.exam.bank.exam.model.PaperProgress;
import com.obdera.med.exam.bank.exam.model.QuesProgress;
import com.obdera.med.exam.bank.exam.model.Question;
import com.obdera.med.exam.bank.exam.model.QuestionGroup;
import com.obdera.med.exam.bank.exam.model.QuestionInfo;
import com.obdera.med.exam.bank.exam.task.QuestionSyncTask;
import com.obdera.med.exam.bank.exam.task.SaveErrorCollectTask;
import com.obdera.med.exam.bank.exam.view.CurrentQuestionBar;
import com.obdera.med.exam.bank.exam.view.DoQuestionBar;
import com.obdera.med.exam.bank.exam.widget.FilterableViewPager;
import com.obdera.med.exam.bank.permison.PermissionHelper;
import com.obdera.med.exam.bank.permison.listener.PermissionCallback;
import com.obdera.med.exam.bank.widget.CalculatorDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoQuestionActivity extends AppBaseActivity {
    public static final int MSG_NONE = 0;
    /**
     * These are message codes for the handler built in initViews. MSG_SUBMIT_DONE is sent by the
     * submit thread and MSG_LOAD_ANALYSIS by the analysis cache thread. The handler also reacts to
     * the literal codes 1 and 2, which onLoadFinished sends.
     */
    public static final int MSG_SUBMIT_DONE = 2017;
    public static final int MSG_LOAD_ANALYSIS = 2016;
    public static final int MODE_EXAM = 1, MODE_PRACTICE = 2;

    private DoQuestionBar doQuestionBar;
    private CurrentQuestionBar currentQuestionBar;
    private FilterableViewPager questionViewPager;
    private QuestionPagerAdapter pagerAdapter;
    /**
     * modeFlag is "do_question_mode" while answering and "show_question_mode" in analysis, which
     * initViews forces when showAnalysis is set. pageMode comes from getModeFromSource and is
     * either "paper_do_question" or "poinit_do_question_mode". Most branches below call equals on
     * both, so they must be set before the pager is built.
     */
    private String modeFlag, pageMode, fromWhere;
    /**
     * 答案类型标识 0专项 1试卷 2章节 3一对一
     */
    private String answerFlag;
    /**
     * Non-null only from showExitDialog until one of its buttons is pressed; onTick reads it to
     * suspend the timeout check while the exit dialog is up.
     */
    private ExamBaseDialogFragment exitDialog;
    private ExamLoadingFrag loadingFragment;
    /**
     * Set while the answer card, pause dialog, commit dialog or resume dialog is in front; onTick
     * skips the timeout check while it is true.
     */
    private boolean dialogShowing;
    private PaperInfo paperInfo;
    private String pointId, chapterId, paperId;
    /**
     * paperPartMap is keyed by the part id questions return from getPartId, and buildAnswerCards
     * groups paper questions through it; setupPager replaces it with the adapter's map.
     * questionTypeMap maps a type id to the title shown in point mode, and parentSubCountMap is
     * handed to fragments through getAnswerMap.
     */
    private HashMap<String, PaperPart> paperPartMap;
    private HashMap<String, String> questionTypeMap;
    private HashMap<String, Integer> parentSubCountMap;
    /**
     * Ids of collected questions. toggleCollect edits this list in place so the collect icon
     * follows each click without a reload, and updateQuestionPage reads it on every page change.
     */
    private ArrayList<String> collectedIds;
    private ArrayList<Question> questions;
    private ModelApplication app;
    private String subjectId;
    /**
     * questionIndex and analysisType are read from the extras in analysis or history mode and are
     * applied by filterAnalysis once the pager exists, or again from onNewIntent.
     */
    private int questionIndex;
    private String analysisType;
    private boolean showAnalysis; // 看解析
    private Bundle intentExtras;
    private PaperProgress progress;
    private MoreQuestionPopup textSizePopup;
    // 用户答案
    private HashMap<String, String> userAnswers = new HashMap<String, String>();
    // 答题用时，key questionId, value spend time
    private HashMap<String, Integer> answerSpendTimes = new HashMap<String, Integer>();
    // 题目开始时间，key questionId, value start time
    private HashMap<String, Integer> questionStartTimes = new HashMap<String, Integer>();
    /**
     * Read from the extras only when a paper is opened without a PaperInfo, that is by id,
     * possibly with a stored answer map.
     */
    private boolean fromHistoryExam = false;
    /**
     * 题目加载中
     */
    private boolean loadingQuestions = false;
    /**
     * While true, checkTimeLimit resets lastTickTime to each tick so no timeout can fire, and
     * updateQuestionPage leaves lastTickTime alone; both buttons of the resume dialog clear it.
     */
    private boolean restoredProgress = false;// 是否是恢复试卷进度
    /**
     * True only around the first setupPager call in onLoadFinished, which keeps updateQuestionPage
     * from opening the marked-question tip during the initial layout.
     */
    private boolean loadingFromCache = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Storage permission is requested with empty callbacks, so granting or denying it does not
        // change what the activity does next.
        PermissionHelper.requestPermissions(DoQuestionActivity.this, new PermissionCallback() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied() {

            }
        }, getString(R.string.permission_storeage_title), getString(R.string.permission_storeage_content), "android.permission.WRITE_EXTERNAL_STORAGE");
        
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_do_question);
        // The application object gives access to the request queue used when uploading error
        // records.
        app = (ModelApplication) getApplication();
    }

    @Override
    protected void initData() {
        activity = this;
        // The bundle is kept and later passed as the loader's arguments, so values written into it
        // here, such as paperId, reach QuestionListLoader.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            modeFlag = intentExtras.getString("model_doquestion");
            fromWhere = intentExtras.getString("key_from_where_doquestion");
            // The page mode depends on the source alone: from_paper and from_zhineng_mokao give
            // paper mode, and any other value, null included, gives point mode.
            pageMode = getModeFromSource(fromWhere);
            pointId = intentExtras.getString("pointId");
            chapterId = intentExtras.getString("chapterId");
            subjectId = intentExtras.getString("subjectID");
            if (pageMode.equals("paper_do_question")) {
                paperInfo = (PaperInfo) intentExtras.getSerializable("paperInfo");
                if (paperInfo != null) {
                    paperId = paperInfo.getPaperId();
                    // Writing the id back into the extras lets the loader read paperId in both
                    // cases, whether the paper came as a PaperInfo or as a plain id.
                    intentExtras.putString("paperId", paperInfo.getPaperId());
                } else {
                    // Without a PaperInfo the paper is opened by id and may come with stored
                    // answers; a missing map is replaced by an empty one so later size, get and
                    // put calls work.
                    paperId = intentExtras.getString("paperId");
                    fromHistoryExam = intentExtras.getBoolean("isFromHistoryExam");
                    userAnswers = (HashMap<String, String>) intentExtras.getSerializable("userAnswerHM");
                    if (userAnswers == null) {
                        userAnswers = new HashMap<String, String>();
                    }
                }
            }
            showAnalysis = intentExtras.getBoolean("showAnalysis");
            if (fromHistoryExam) {
                analysisType = intentExtras.getString("analysisType");
                questionIndex = intentExtras.getInt("questionIndex");
            }
            // In analysis mode no loader runs, so the part, type and sub-count maps come from the
            // extras and the collected ids are read straight from the DAO.
            if (showAnalysis) {
                analysisType = intentExtras.getString("analysisType");
                questionIndex = intentExtras.getInt("questionIndex");
                paperPartMap = (HashMap<String, PaperPart>) intentExtras.getSerializable("paperPartHM");
                questionTypeMap = (HashMap<String, String>) intentExtras.getSerializable("questionTypeList");
                parentSubCountMap = (HashMap<String, Integer>) intentExtras.getSerializable("perParentQuesSubCount");
                collectedIds = ExamDao.getInstance().getCollectedQuestionIds(PageExtra.getUserId());
            }
            // equals is called on fromWhere directly, so the extras must carry
            // key_from_where_doquestion. For chapter and point sources the last practised type and
            // id are remembered per user and subject.
            if (fromWhere.equals("from_chatper")) {
                AppPrefs.getInstance2().setLastDoType(PageExtra.getUserId(), subjectId, fromWhere);
                AppPrefs.getInstance2().setLastDoParamId(PageExtra.getUserId(), subjectId, chapterId);
            } else if (fromWhere.equals("from_point")) {
                AppPrefs.getInstance2().setLastDoType(PageExtra.getUserId(), subjectId, fromWhere);
                AppPrefs.getInstance2().setLastDoParamId(PageExtra.getUserId(), subjectId, pointId);
            }
        }
    }

    private String getModeFromSource(String pageMode) {
        // For example "from_paper" gives "paper_do_question" and "from_chatper" gives
        // "poinit_do_question_mode"; the constant-first equals keeps a null source from throwing
        // here.
        return "from_paper".equals(pageMode) || "from_zhineng_mokao".equals(pageMode) ? "paper_do_question" : "poinit_do_question_mode";
    }

    @Override
    protected void initListeners() {
        // initViews dereferences these three views, so this hook must have run before it.
        doQuestionBar = (DoQuestionBar) findViewById(R.id.do_question_bar);
        currentQuestionBar = (CurrentQuestionBar) findViewById(R.id.current_ques_bar);
        questionViewPager = (FilterableViewPager) findViewById(R.id.question_viewpager);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initViews() {
        doQuestionBar.setDoQuestionBarCallback(doQuestionBarCallback);
        currentQuestionBar.setCurrentQuestionBarCallback(currentQuestionBarCallback);
        // The handler runs on the main thread, so background threads post results through it
        // before touching the pager or dialogs.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SUBMIT_DONE:
                        onSubmitFinished();
                        break;
                    case MSG_LOAD_ANALYSIS:
                        // 看解析在这里处理
                        setupPager(questions);
                        break;
                    // Code 1 comes from onLoadFinished after the pager is built and opens the
                    // start dialog; code 2 comes when saved paper progress exists and opens the
                    // resume dialog with the full list.
                    case 1:
                        showStartDialog();
                        break;
                    case 2:
                        showHistoryDialog(questions);
                        break;
                }
            }
        };
        // Analysis mode ignores the incoming modeFlag, hides the answering controls and shows the
        // loading fragment until filterAnalysis hides it.
        if (showAnalysis) {
            modeFlag = "show_question_mode";
            doQuestionBar.setDoQuestionMode(false);
            showLoading(R.id.question_root);
            // The list is read from the file cache off the main thread. The all-questions key is
            // the same one submitPaper writes, and the error key is used when only mistakes are
            // reviewed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if ("show_mis_ques_analysis".equals(analysisType)) {
                        questions = ExamQuestionCache.loadFromFile(activity, "CACHE_EXAM_ERRORQUES_KEY");
                    } else {
                        questions = ExamQuestionCache.loadFromFile(activity, "CACHE_EXAM_ALLQUES_KEY");
                    }
                    handler.sendEmptyMessage(MSG_LOAD_ANALYSIS); // setupPager
                }
            }).start();

        } else {
            // Only "do_question_mode" turns on the answering controls; an empty or other flag
            // leaves the bar in its non-answering state.
            if (StringUtils.isNotEmpty(modeFlag) && modeFlag.equals("do_question_mode")) {
                doQuestionBar.setDoQuestionMode(true);
            } else {
                doQuestionBar.setDoQuestionMode(false);
            }
            loadQuestionData();
        }
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * 加载题目数据
     */
    private void loadQuestionData() {
        // When checkWifi returns true the activity closes without loading. initLoader with id 0
        // reuses an existing loader of that id rather than starting a new one.
        if (CommonUtils.checkWifi(activity, true)) {
            finish();
            return;
        }
        getSupportLoaderManager().initLoader(0, intentExtras, new QuestionListLoaderCallbacks());
    }

    /**
     * 更新当前题目的标题、序号与收藏状态
     *
     * @param position
     */
    private void updateQuestionPage(final int position) {

        // Each page change restarts the timeout measurement from the current clock reading; while
        // restoring progress checkTimeLimit sets lastTickTime from the ticks instead.
        if (!restoredProgress) {
            lastTickTime = (int) doQuestionBar.getClockNowTime();
        }
        int totalCount = pagerAdapter.getQuestionCount();
        String singleTypeName = null;
        int pageIndex = 0;
        if (pageMode.equals("paper_do_question")) {
            singleTypeName = pagerAdapter.getPartTitle(position);
            pageIndex = pagerAdapter.getQuestionPosition(position);
            // Paper pagers contain part pages as well as question pages. A part page has no
            // question, so the collect button is hidden and, in analysis, so are the analysis and
            // mistake buttons.
            if (pagerAdapter.isPaperPart(position)) {
                currentQuestionBar.setCollectVisibleGone(View.INVISIBLE);
                if (modeFlag.equals("show_question_mode")) {
                    doQuestionBar.setAnswerAnalysisVisibleGone(View.INVISIBLE);
                    doQuestionBar.setShowMistakeRecordVisibleGone(View.INVISIBLE);
                }
            } else {
                // The adapter gives a question id for the current item, which decides whether the
                // collect icon shows as collected.
                String questionId = pagerAdapter.getQuestionId(questionViewPager.getCurrentItem());
                currentQuestionBar.setCollectVisibleGone(View.VISIBLE);
                if (modeFlag.equals("show_question_mode")) {
                    doQuestionBar.setAnswerAnalysisVisibleGone(View.VISIBLE);
                    doQuestionBar.setShowMistakeRecordVisibleGone(View.VISIBLE);
                }
                if (collectedIds != null && collectedIds.contains(questionId)) {
                    currentQuestionBar.setCollectStatus(true);
                } else {
                    currentQuestionBar.setCollectStatus(false);
                }
            }
        } else if (pageMode.equals("poinit_do_question_mode")) {
            // In point mode each pager page is one entry of questions, so the pager position is
            // also the list index.
            pageIndex = position;
            String questionId = pagerAdapter.getQuestionId(questionViewPager.getCurrentItem());
            Question question = questions.get(position);
            // A question whose parentId is not "0" is a sub-question and shows the type title of
            // its parent.
            if (question.getParentId().equals("0")) {
                singleTypeName = questionTypeMap.get(question.getQuestionTypeId());
            } else {
                singleTypeName = questionTypeMap.get(question.getParentQuestion().getQuestionTypeId());
            }
            if (collectedIds != null && collectedIds.contains(questionId)) {
                currentQuestionBar.setCollectStatus(true);
            } else {
                currentQuestionBar.setCollectStatus(false);
            }
        }
        // Numbers are shown one-based: pageIndex 0 is shown as 1 of totalCount.
        currentQuestionBar.setQuestionInfo(singleTypeName, pageIndex + 1, totalCount);
        // The tip appears on a marked question only if the preference says it has not been shown,
        // the activity is not in analysis, it is visible, and this is not the first layout after
        // loading.
        if (Boolean.valueOf(pagerAdapter.isMarked(questionViewPager.getCurrentItem()))) {
            if (!AppPrefs.getInstance2().isMoreTipsShow() && !modeFlag.equals("show_question_mode")) {
                TipsExamDialogFragment tipsExamDialogFragment = new TipsExamDialogFragment();
                if (isVisible && !loadingFromCache) {
                    tipsExamDialogFragment.show(getSupportFragmentManager(), "startExamDialog");
                }
            }
        }
    }

    /**
     * Returns true when the back action is consumed. While loading, the pool paused in
     * onCreateLoader is resumed and the back action is not consumed, so the activity can close. An
     * open answer card is hidden first, and in answering mode the exit dialog is shown. Otherwise
     * the list is dropped before leaving.
     */
    private boolean handleBack() {
        boolean intercepted = false;
        if (loadingQuestions) {
            TaskPoolManager.getSecondPool().resume();
        } else if (answerCardFragment != null && answerCardFragment.isCardVisible()) {
            // 答题卡在显示
            this.answerCardCallback.onBackClick();
            intercepted = true;
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            intercepted = true;
        } else if (modeFlag.equals("do_question_mode")) {
            showExitDialog();
            intercepted = true;
        } else {
            if (questions != null) {
                questions.clear();
            }
            questions = null;
            System.gc();
        }
        return intercepted;
    }

    private void saveCurrentAnswer() {
        // Part pages are skipped; in point mode every page is a question page.
        if (pageMode.equals("poinit_do_question_mode") || !pagerAdapter.isPaperPart(questionViewPager.getCurrentItem())) {
            QuestionFragment current = (QuestionFragment) pagerAdapter.getExistingFragment(questionViewPager.getCurrentItem());
            // Only fragments that report isNoOptions are read here, while option answers already
            // reach userAnswers through onAnswerChanged. Setting answersChanged makes the next
            // buildAnswerCards rebuild, and an empty answer removes the entry so it no longer
            // counts as done.
            if (current.isNoOptions()) {
                answersChanged = true;
                String anwser = current.getAnswer();
                current.saveAnswer(anwser);
                if (StringUtils.isEmpty(anwser)) {
                    userAnswers.remove(current.getQuestionId());
                } else {
                    userAnswers.put(current.getQuestionId(), anwser);
                }
            }
        }
    }

    /**
     * 交卷
     */
    private void submitPaper() {
        // Submission is ignored while questions are still loading.
        if (!loadingQuestions) {
            // The typed answer on the current page is saved first so it counts toward the
            // at-least-one-answer check.
            saveCurrentAnswer();
            if (userAnswers.size() == 0) {
                Toast.makeText(activity, "请至少做一道题目才可以交卷", Toast.LENGTH_SHORT).show();
                return;
            }
            // The pool is paused and the clock stopped for the submit, so the spend time passed on
            // later stays fixed; onSubmitFinished resumes the pool.
            TaskPoolManager.getSecondPool().pause();
            showProgress("交卷中...", false);
            doQuestionBar.pauseTime();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The full list is written under the key that analysis mode later reads, then
                    // the handler brings completion back to the main thread.
                    ExamQuestionCache.saveAsync(activity, questions, "CACHE_EXAM_ALLQUES_KEY");
                    handler.sendEmptyMessage(MSG_SUBMIT_DONE);
                }
            }).start();
        }
    }

    private void onSubmitFinished() {
        String createTime = DateUtils.formatDate(new Date());
        // Java evaluates arguments from left to right, so buildSubmitJson runs before answerFlag
        // is read in this call, and buildSubmitJson is what assigns answerFlag. saveAnswers below
        // receives the same value.
        AnswerResultHelper.jumpToAnswerResult(this.activity, paperInfo != null, buildSubmitJson(), buildAnswerCards(),
                doQuestionBar.getSpendTime(),
                questions, createTime, answerFlag, paperId,
                pointId,
                paperInfo == null ? null : paperInfo.getAllScore(),
                paperInfo == null ? null : String.valueOf(paperInfo.getCenterID()),
                paperPartMap,
                questionTypeMap,
                parentSubCountMap,
                fromWhere,
                paperInfo == null ? null : paperInfo.getPaperName());
        // After the result screen is opened, records are uploaded and saved locally, the loading
        // dialog is dismissed, the pool paused in submitPaper resumes, and the activity closes.
        uploadErrorRecords();
        uploadExamRecords();
        saveAnswers(createTime, answerFlag);
        saveAnswerRecords();
        dismissProgress();
        TaskPoolManager.getSecondPool().resume();
        finish();
    }

    private void uploadErrorRecords() {
        // Both the local save inside collectAnswerIds and the upload run only when auto-collect is
        // on, and the request is sent only for a non-empty list.
        if (AppPrefs.getInstance2().isErrorAutoCollect()) {
            ArrayList<String> collects = collectAnswerIds();
            if (collects != null && collects.size() > 0) {
                new SaveErrorCollectTask(ModelApplication.mContext, AppPrefs.getInstance2().getSubject(), collects, null,
                        "save_erro", true).startRequest(app.getRequestQueue());
            }
        }
    }

    private void uploadExamRecords() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The sync task is created and executed from a fresh thread with argument 2.
                new QuestionSyncTask(ModelApplication.mContext, 2).execute();
            }
        }).start();
    }

    private void saveAnswers(String createTime, String answerFlag) {
        // Paper answers are stored under paperId, and answers from every other source under
        // pointId, each with the flag and create time of this submission.
        if (pageMode.equals("paper_do_question")) {
            ExamDao.getInstance().saveAnswers(answerFlag, null, paperId, userAnswers, answerSpendTimes, createTime);
        } else {
            ExamDao.getInstance().saveAnswers(answerFlag, null, pointId, userAnswers, answerSpendTimes, createTime);
        }
    }

    private void syncCollect(final String key, final String questionId) {
        // The second pool is paused around the DAO write and resumed afterwards. Records are
        // written with status "offline" for the current user and subject.
        TaskPoolManager.getSecondPool().pause();
        if ("collect_ques".equals(key)) {
            ExamDao.getInstance().saveCollect(PageExtra.getUserId(), questionId, "offline", PageExtra.getCurrentSubjectId());
        } else if ("cancel_collect_ques".equals(key)) {
            ExamDao.getInstance().saveCancelCollect(PageExtra.getUserId(), questionId, "offline", PageExtra.getCurrentSubjectId());
        }
        TaskPoolManager.getSecondPool().resume();
    }

    /**
     * 收藏与取消收藏
     */
    private void toggleCollect() {
        try {
            // The new state follows membership in collectedIds rather than the icon. The icon, the
            // list, the DAO and a toast are updated in that order, and any exception is printed
            // and swallowed, leaving the steps already done in place.
            String questionId = pagerAdapter.getQuestionId(questionViewPager.getCurrentItem());
            if (collectedIds != null && collectedIds.contains(questionId)) {
                currentQuestionBar.setCollectStatus(false);
                collectedIds.remove(questionId);
                syncCollect("cancel_collect_ques", questionId);
                CommonUtils.showToastText(activity, R.drawable.toast_error, "取消收藏成功");
            } else {
                currentQuestionBar.setCollectStatus(true);
                collectedIds.add(questionId);
                syncCollect("collect_ques", questionId);
                CommonUtils.showToastText(activity, R.drawable.toast_success, "收藏成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到下一题
     */
    private void goNextQuestion() {
        // For example, with 20 pages and the current item 19, nextIndex is 20, which is not below
        // the count, so the answer card opens instead. Otherwise the page change is posted to the
        // pager's queue rather than made inside the answer callback.
        final int nextIndex = questionViewPager.getCurrentItem() + 1;
        if (nextIndex < pagerAdapter.getCount()) {
            questionViewPager.post(new Runnable() {
                @Override
                public void run() {
                    questionViewPager.setCurrentItem(nextIndex, true);
                }
            });
        } else {
            // 显示答题卡
            showAnswerCard();
        }
    }

    /**
     * Created on the first showAnswerCard and afterwards only shown or hidden, so it keeps its
     * state between openings.
     */
    private AnswerCardFragment answerCardFragment = null;
    /**
     * Set by any answer change and cleared each time the card is shown; buildAnswerCards rebuilds
     * its list only while it is set.
     */
    private boolean answersChanged = false; // 用于 标识答题

    private void showAnswerCard() {
        // The flag is raised before the loading check, which stops timeout checks while the card
        // is up.
        dialogShowing = true;
        if (!loadingQuestions) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
            if ("do_question_mode".equals(modeFlag)) {
                // In answering mode the typed answer of the current page is saved first so the
                // card reflects it.
                saveCurrentAnswer();
            }
            ArrayList<QuestionGroup> answerCards = buildAnswerCards();
            // On reuse the card data is replaced only if answers changed since the card was last
            // shown.
            if (answerCardFragment != null) {
                if (answersChanged) {
                    answerCardFragment.setData(answerCards);
                }
                ft.show(answerCardFragment);
                ft.commitAllowingStateLoss();
                answersChanged = false;
            } else {
                // On first show the fragment gets the groups, whether this is a paper, and
                // isCommit: false while answering and true in analysis. Other modeFlag values put
                // no isCommit.
                answerCardFragment = new AnswerCardFragment(this, answerCardCallback);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bundles", answerCards);
                if (pageMode.equals("paper_do_question")) {
                    bundle.putBoolean("isPaper", true);
                } else {
                    bundle.putBoolean("isPaper", false);
                }
                if (modeFlag.equals("do_question_mode")) {
                    bundle.putBoolean("isCommit", false);
                } else if (modeFlag.equals("show_question_mode")) {
                    bundle.putBoolean("isCommit", true);
                }
                answerCardFragment.setArguments(bundle);
                ft.add(R.id.question_root, answerCardFragment);
                ft.commitAllowingStateLoss();
                answersChanged = false;
            }
        }
    }

    DoQuestionBar.DoQuestionBarCallback doQuestionBarCallback = new DoQuestionBar.DoQuestionBarCallback() {

        @Override
        public void onMoreClick() {
            if (!loadingQuestions) {
                textSizePopup = new MoreQuestionPopup(activity);
                textSizePopup.setListener(textSizeListener);
                int screenWidth = ScreenUtils.getScreenSize(activity)[0];
                // The popup is centred horizontally with a 20 pixel shift left. For example, a
                // 1080 wide screen and a 600 wide popup give offset 480 and x 220.
                int offset = screenWidth - textSizePopup.getWidth();
                textSizePopup.showAsDropDown(doQuestionBar, offset / 2 - 20, 0);
                textSizePopup.update();
            }
        }

        @Override
        public void onSubmit(boolean needConfirm) {
            // needConfirm true submits at once; false goes through the commit dialog first.
            if (needConfirm) {
                submitPaper();
            } else {
                showCommitDialog();
            }
        }

        @Override
        public void onClockClick() {
            showPauseDialog();
        }

        @Override
        public void onMistakeClick() {
            // Opens the error record screen for the question on the current page.
            Intent intent = new Intent(activity, QuestionErrorRecordActivity.class);
            intent.putExtra("questionId",
                    pagerAdapter.getQuestionId(questionViewPager.getCurrentItem()));
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

        @Override
        public void onBackClick() {
            // The activity closes when handleBack does not consume the click.
            if (!handleBack()) {
                finish();
            }
        }

        @Override
        public void onAnswerCardClick() {
            showAnswerCard();
        }

        @Override
        public void onAnalysisClick() {
            // Only question pages have an analysis panel to toggle; part pages are skipped.
            if (pageMode.equals("poinit_do_question_mode") || !pagerAdapter.isPaperPart(questionViewPager.getCurrentItem())) {
                ((QuestionFragment) pagerAdapter.getExistingFragment(questionViewPager.getCurrentItem())).toggleSubPanel();
            }
        }

        @Override
        public void onTick(long remainSpace) {
            // Timeout checks are skipped in analysis and while any of the tracked dialogs or the
            // answer card is open.
            if (modeFlag.equals("show_question_mode") || longPauseDialog != null || dialogShowing || exitDialog != null) {
                return;
            }
            checkTimeLimit(remainSpace);
        }

    };
    CurrentQuestionBar.CurrentQuestionBarCallback currentQuestionBarCallback = new CurrentQuestionBar.CurrentQuestionBarCallback() {
        @Override
        public void onCollectClick() {
            toggleCollect();
        }

        @Override
        public void onAskClick() {
            startActivity(new Intent(activity, FaqAskActivity.class));
        }
    };

    /**
     * These callbacks come from the answer card fragment.
     */
    AnswerCardFragment.OnAnswerCardListener answerCardCallback = new AnswerCardFragment.OnAnswerCardListener() {

        @Override
        public void onCommitClick() {
            submitPaper();
        }

        @Override
        public void onCardItemClick(int position) {
            // The adapter is told the card position first. getDisplayNumber then turns it into the
            // pager index, and the card is hidden through this listener's own onBackClick, which
            // also clears dialogShowing.
            pagerAdapter.setCurrentPosition(position);
            // 获得真正题目对应的index
            questionViewPager.setCurrentItem(pagerAdapter.getDisplayNumber(position));
            onBackClick();
        }

        @Override
        public void onBackClick() {
            // Hiding keeps the fragment so showAnswerCard can show it again.
            dialogShowing = false;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
            ft.hide(answerCardFragment);
            ft.commitAllowingStateLoss();
        }
    };

    /**
     * 收集有选项且答错的题目，保存为错题并返回
     */
    private ArrayList<String> collectAnswerIds() {
        // Entries have the form "id,answer", for example "q7,C". Questions without options and
        // unanswered questions are skipped. The list is saved through the DAO with the current
        // date and then returned for upload.
        ArrayList<String> collects = new ArrayList<String>();
        for (Question question : questions) {
            if (question.getOptions() == null || question.getOptions().size() == 0) {
                continue;
            }
            String answer = userAnswers.get(question.getQuestionId());
            if (StringUtils.isEmpty(answer)) {
                continue;
            }
            if (!answer.equals(question.getRightAnswer())) {
                collects.add(question.getQuestionId() + "," + answer);
            }
        }
        ExamDao.getInstance().saveErrorQuestions(PageExtra.getUserId(), collects, "offline", PageExtra.getCurrentSubjectId(),
                DateUtils.formatDate(new Date()));
        return collects;
    }

    private void saveAnswerRecords() {
        // Unlike collectAnswerIds, questions without options are not skipped: every non-empty
        // answer that differs from getRightAnswer becomes a record stamped with the current time,
        // and the records are saved asynchronously.
        ArrayList<QuesProgress> progresses = new ArrayList<QuesProgress>();
        for (Question question : questions) {
            String answer = userAnswers.get(question.getQuestionId());
            if (StringUtils.isEmpty(answer)) {
                continue;
            }
            if (!answer.equals(question.getRightAnswer())) {
                QuesProgress progress = new QuesProgress();
                progress.setQuestionId(question.getQuestionId());
                progress.setUserAnswer(answer);
                progress.setCreateTime(DateUtils.currentTime());
                progresses.add(progress);
            }
        }
        new MistakeRecordDao(activity).saveRecordsAsync(progresses);
    }

    /**
     * This is the cached answer card content, reused as long as no answer has changed.
     */
    private ArrayList<QuestionGroup> answerCardList = null;

    private ArrayList<QuestionGroup> buildAnswerCards() {
        // The cache is returned while nothing changed. After a change the same list object is
        // cleared and refilled, not replaced.
        if (!answersChanged && answerCardList != null) {
            return answerCardList;
        }
        if (answersChanged && answerCardList != null) {
            answerCardList.clear();
        }
        QuestionGroup group = null;
        String sectionName = "";
        for (Question question : questions) {
            QuestionInfo info = new QuestionInfo();
            info.setTotalCount(0);
            info.setQuestionId(question.getQuestionId());
            info.setLabel(question.getQuestionTypeId());

            String answer = null;
            // Analysis shows the answer stored on each question, while answering mode reads
            // userAnswers.
            if (modeFlag.equals("show_question_mode")) {
                answer = question.getUserAnswer();
            } else {
                answer = userAnswers.get(question.getQuestionId());
            }
            if (!StringUtils.isEmpty(answer)) {
                int optionCount = question.getOptions() == null ? 0 : question.getOptions().size();
                // Questions without options can only be marked as done, and answer state -1 records
                // that. Objective questions get 3 for a right answer and 4 for a wrong one.
                // Unanswered questions keep their defaults.
                if (optionCount == 0) {
                    /**
                     * 主观题已做
                     */
                    info.setDone(true);
                    info.setAnswerState(-1);
                } else {
                    /**
                     * 答对
                     */
                    if (answer.equals(question.getRightAnswer())) {
                        info.setAnswerState(3);
                    } else {
                        /** 答错 */
                        info.setAnswerState(4);
                    }
                }
            }
            info.setIndex(question.getNumber());
            info.setParentIndex(question.getParentIndex());
            info.setSubIndex(question.getSubIndex());
            // getScore holds the score as a decimal string. A null value counts as 0, and a
            // non-numeric value throws.
            info.setScore(question.getScore() == null ? 0 : Double.parseDouble(question.getScore()));
            // A new group starts whenever a question's part name differs from the previous one.
            // For example, parts A, A, B, A give the groups A, B, A. A question whose part id is
            // missing from paperPartMap is left off the card.
            if (pageMode.equals("paper_do_question")) {
                // 试卷 - 分组(通过Id)
                PaperPart part = paperPartMap.get(question.getPartId());
                if (part == null) {
                    continue;
                }
                String partName = part.getPartName();
                if (!sectionName.equals(partName)) {
                    group = new QuestionGroup();
                    group.setGroupId(part.getPartId());
                    group.setGroupName(partName);
                    group.addQuestion(info);
                    if (answerCardList == null) {
                        answerCardList = new ArrayList<QuestionGroup>();
                    }
                    answerCardList.add(group);
                } else {
                    group.addQuestion(info);
                }
                sectionName = partName;
            } else {
                // 单元与章节,不进行分组
                if (group == null) {
                    group = new QuestionGroup();
                    group.setGroupId("1");
                    group.setGroupName("单选题");

                }
                group.addQuestion(info);
            }
        }
        if (pageMode.equals("poinit_do_question_mode")) {
            if (answerCardList == null) {
                answerCardList = new ArrayList<QuestionGroup>();
            }
            answerCardList.add(group);
        }
        return answerCardList;
    }

    /**
     * 处理返回键.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed when handleBack returns true; otherwise the default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 组织提交试卷json数据，只提交有选项的已答题目
     */
    private String buildSubmitJson() {
        // The result is an array with one object holding answers, flag, paperViewID, spendTime and
        // createTime, plus totalscore and a non-zero centerID for papers.
        JSONArray jsonQuesArray = new JSONArray();
        JSONObject jsonQues = new JSONObject();
        JSONArray answers = new JSONArray();
        try {
            for (Question question : questions) {
                // Only questions with options and a non-empty answer are sent. If no time was
                // recorded for the id, put receives null, which org.json treats as removing
                // questTime.
                if (question.getOptions().size() != 0) {
                    JSONObject obj = new JSONObject();
                    obj.put("questionID", question.getQuestionId());
                    String userAnswer = userAnswers.get(question.getQuestionId());
                    if (!StringUtils.isEmpty(userAnswer)) {
                        obj.put("userAnswer", userAnswer);
                        obj.put("questTime", answerSpendTimes.get(question.getQuestionId()));
                        obj.put("rightAnswer", question.getRightAnswer());
                        obj.put("score", question.getScore());
                        obj.put("quesTypeID", question.getQuestionTypeId());
                        answers.put(obj);
                    }
                }
            }
            jsonQues.put("answers", answers);
            // Point sources map to flag 0 with pointId, chapter sources to 2 with chapterId,
            // from_paper to 1 with paperId, from_ono_to_one to 3 with the literal "3", and
            // from_zhineng_mokao to 4 with the stored mock paper id. Other sources set neither
            // flag nor answerFlag.
            if ("from_point".equals(fromWhere) || "from_collect_point".equals(fromWhere) || "from_mistake_point".equals(fromWhere)) {
                answerFlag = "0";
                jsonQues.put("flag", answerFlag);
                jsonQues.put("paperViewID", pointId);

            } else if ("from_chatper".equals(fromWhere) || "from_mistake_chapter".equals(fromWhere) || "from_collect_chapter".equals(fromWhere)) {
                answerFlag = "2";
                jsonQues.put("flag", answerFlag);
                jsonQues.put("paperViewID", chapterId);
            } else if ("from_paper".equals(fromWhere)) {
                answerFlag = "1";
                jsonQues.put("flag", answerFlag);
                jsonQues.put("paperViewID", paperId);
            } else if ("from_ono_to_one".equals(fromWhere)) {
                answerFlag = "3";
                jsonQues.put("flag", answerFlag);
                jsonQues.put("paperViewID", "3");
            } else if ("from_zhineng_mokao".equals(fromWhere)) {
                answerFlag = "4";
                jsonQues.put("flag", answerFlag);
                jsonQues.put("paperViewID", AppPrefs.getInstance2().getZhinengMokaoPaperId());
            }
            jsonQues.put("spendTime", doQuestionBar.getSpendTime());
            jsonQues.put("createTime", DateUtils.formatDate(new Date()));
            // 考试
            if (pageMode.equals("paper_do_question")) {
                jsonQues.put("totalscore", paperInfo.getAllScore());
                if (paperInfo.getCenterID() != 0) {
                    jsonQues.put("centerID", paperInfo.getCenterID());
                }
            }
            jsonQuesArray.put(jsonQues);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If no question with options was answered, null is returned even though the object was
        // built, and AnswerResultHelper receives null.
        if (answers.length() == 0) {
            return null;
        }
        return jsonQuesArray.toString();
    }

    /**
     * Non-null only while the timeout dialog is open; onTick reads it to skip further checks.
     */
    private ExamBaseDialogFragment longPauseDialog = null;

    private void showStartDialog() {
        // In analysis no clock runs; only the loading flag is cleared.
        if (modeFlag.equals("show_question_mode")) {
            loadingQuestions = false;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("paperOrPointMode", pageMode);
            StartExamDialogFragment startExamDialogFragment;
            if (pageMode.equals("paper_do_question")) {
                startExamDialogFragment = new StartExamDialogFragment();
                // In paper mode the dialog is given the paper's time limit in minutes.
                startExamDialogFragment.setDuration((long) paperInfo.getLimitMinuteTime());
            } else {
                startExamDialogFragment = new StartExamDialogFragment();
            }
            startExamDialogFragment.setArguments(bundle);
            // Only these two sources show the start dialog. The clock starts on the start button,
            // for example a 90 minute limit is passed as 5400, and the close button finishes the
            // activity. loadingQuestions stays true until one is pressed.
            if (fromWhere.equals("from_paper") || fromWhere.equals("from_zhineng_mokao")) {
                startExamDialogFragment.show(getSupportFragmentManager(), "startExamDialog");
                startExamDialogFragment.setListener(
                        new StartExamDialogFragment.StartExamListener() {
                            @Override
                            public void onStartClick() {
                                if (pageMode.equals("paper_do_question")) {
                                    doQuestionBar.startOrResumePaperTime(paperInfo.getLimitMinuteTime() * 60);
                                } else {
                                    doQuestionBar.startPointTime();
                                }
                                loadingQuestions = false;
                            }

                            @Override
                            public void onCloseClick() {
                                finish();
                            }

                        }
                );
            } else {
                // Other sources start the point clock at once without a dialog.
                doQuestionBar.startPointTime();
                loadingQuestions = false;
            }
        }
    }

    /**
     * 上次考试未完成时，提示继续考试或重新考试
     */
    private void showHistoryDialog(final ArrayList<Question> list) {
        // Marks that a stored record exists so the exit dialog deletes it before ending.
        hasUnfinishedRecord = true;
        ExamBaseDialogFragment hintDialog = new ExamBaseDialogFragment();
        hintDialog.setCancelOnTouchOutside(false);
        hintDialog.setTitle("提示", 0);
        hintDialog.setContent("上次考试还没有完成，确定继续考试吗？", 0);
        hintDialog.setLeftButton("继续考试", 0);
        hintDialog.setRightButton("重新考试", 0);
        hintDialog.setListener(new ExamBaseDialogFragment.OnDialogActionListener() {
            @Override
            public void onRightClick() {
                // Restarting deletes the stored record by its create time, empties the answer and
                // time maps, builds the pager and starts the clock from the full limit.
                ExamDao.getInstance().deletePaperHistory(paperInfo, progress.getCreateTime());
                progress = null;
                userAnswers = new HashMap<String, String>();
                answerSpendTimes = new HashMap<String, Integer>();
                restoredProgress = false;
                hasUnfinishedRecord = false;
                setupPager(list);
                doQuestionBar.startOrResumePaperTime(paperInfo.getLimitMinuteTime() * 60);
                loadingQuestions = false;
            }

            @Override
            public void onLeftClick() {
                dialogShowing = false;
                // Continuing copies the stored answers onto the questions before the pager is
                // built, so fragments start with them.
                for (int index = 0; index < list.size(); index++) {
                    Question question = list.get(index);
                    question.setUserAnswer(userAnswers.get(question.getQuestionId()));
                }
                setupPager(list);
                // Reads back the pager index that savePaperProgress stored in indexLast.
                questionViewPager.setCurrentItem(progress.getIndexLast());
                // Reads back the remaining countdown that savePaperProgress stored in
                // remainTime. The clock resumes from there instead of from the full limit.
                doQuestionBar.startOrResumePaperTime(progress.getRemainTime());
                loadingQuestions = false;
                restoredProgress = false;
            }

            @Override
            public void onCancel() {
                // Cancelling only resumes the clock.
                doQuestionBar.resumeTime();
            }
        });
        hintDialog.show(getSupportFragmentManager(), "paperHistoryRecordDialog");
    }

    private void showPauseDialog() {
        if (!loadingQuestions) {
            dialogShowing = true;
            ExamBaseDialogFragment pauseExamDialog = new ExamBaseDialogFragment();
            pauseExamDialog.setTitle("休息一下", 0);
            // The remainder is the total minus answered entries; for example 50 questions with 12
            // answers shows 38 left.
            int questionCount = questions.size();
            int answerCount = userAnswers == null ? 0 : userAnswers.size();
            String info = "共" + questionCount + "道题，剩" + (questionCount - answerCount) + "道未做";
            pauseExamDialog.setContent(info, 0);
            pauseExamDialog.setLeftButton("继续做题", 0);
            pauseExamDialog.hideRightButton();
            pauseExamDialog.setListener(new ExamBaseDialogFragment.OnDialogActionListener() {
                @Override
                public void onRightClick() {

                }

                @Override
                public void onLeftClick() {
                    dialogShowing = false;
                    doQuestionBar.resumeTime();
                    // 继续做题
                }

                @Override
                public void onCancel() {
                    dialogShowing = false;
                    doQuestionBar.resumeTime();
                }
            });
            pauseExamDialog.show(getSupportFragmentManager(), "pauseExamDialog");
        }
    }

    /**
     * Set by showHistoryDialog and cleared by its restart button.
     */
    private boolean hasUnfinishedRecord = false; // 有未完成的判定

    private void showExitDialog() {
        if (!loadingQuestions) {
            String leftButtonTitle = "";
            String rightttonTitle = "";
            exitDialog = new ExamBaseDialogFragment();
            exitDialog.setTitle("退出提示", 0);
            // Point sessions and the mock paper get a confirm and cancel pair; other papers offer
            // to save or discard progress.
            if (pageMode.equals("poinit_do_question_mode") || fromWhere.equals("from_zhineng_mokao")) {
                exitDialog.setContent("确定退出考试吗？", 0);
                leftButtonTitle = "确定";
                rightttonTitle = "取消";
            } else {
                exitDialog.setContent("中途退出考试，需要保存进度吗", 0);
                leftButtonTitle = "保存退出";
                rightttonTitle = "直接退出";
            }
            exitDialog.setLeftButton(leftButtonTitle, 0);
            exitDialog.setRightButton(rightttonTitle, 0);
            exitDialog.setListener(new ExamBaseDialogFragment.OnDialogActionListener() {
                @Override
                public void onRightClick() {
                    // In point and mock sessions this button only clears exitDialog. For papers it
                    // deletes any restored record and the question cache, then finishes without
                    // saving.
                    exitDialog = null;
                    if (pageMode.equals("poinit_do_question_mode") || fromWhere.equals("from_zhineng_mokao")) {
                    } else {
                        if (hasUnfinishedRecord) {
                            ExamDao.getInstance().deletePaperHistory(paperInfo, progress.getCreateTime());
                        }
                        ExamQuestionCache.deleteCache(DoQuestionActivity.this, "CACHE_EXAM_ALLQUES_KEY");
                        // 直接退出
                        finish();
                    }
                }

                @Override
                public void onLeftClick() {
                    // For papers the typed answer is saved, the restored record is removed and a
                    // new progress record is written; in every mode the question cache is deleted
                    // and the activity finishes.
                    exitDialog = null;
                    if (pageMode.equals("poinit_do_question_mode") || fromWhere.equals("from_zhineng_mokao")) {
                    } else {
                        saveCurrentAnswer();
                        if (hasUnfinishedRecord) {
                            ExamDao.getInstance().deletePaperHistory(paperInfo, progress.getCreateTime());
                        }
                        savePaperProgress(paperInfo);
                    }
                    ExamQuestionCache.deleteCache(DoQuestionActivity.this, "CACHE_EXAM_ALLQUES_KEY");
                    finish();
                    // 保存退出
                }

                @Override
                public void onCancel() {
                    Logger2.log("onBack", "onBack");
                }
            });
            exitDialog.show(getSupportFragmentManager(), "exitExamDialog");
        }
    }

    /**
     * 保存试卷进度
     *
     * @param mPaperInfo
     */
    private void savePaperProgress(PaperInfo mPaperInfo) {
        // The progress carries the paper id, the clock state and page index, the shared answer and
        // time maps, and the current date.
        PaperProgress mProgress = new PaperProgress();
        mProgress.setPaperId(mPaperInfo.getPaperId());
        // The paper countdown's remaining time is stored in the remain-time field. The left
        // button of showHistoryDialog reads it back from there to restart the clock, so these two
        // places must stay paired.
        mProgress.setRemainTime((int) doQuestionBar.getCountDownRemainTime());
        // The current pager index is stored in the index-last field. On resume it is read back as
        // the page to reopen.
        mProgress.setIndexLast(questionViewPager.getCurrentItem());
        mProgress.setAnswers(userAnswers);
        mProgress.setSpendTimes(answerSpendTimes);
        mProgress.setCreateTime(DateUtils.formatDate(new Date()));
        // This uses the same source-to-flag mapping as buildSubmitJson, so the save-and-exit path
        // has an answerFlag without a submission. The progress is stored under that flag.
        if ("from_point".equals(fromWhere) || "from_collect_point".equals(fromWhere) || "from_mistake_point".equals(fromWhere)) {
            answerFlag = "0";
        } else if ("from_chatper".equals(fromWhere) || "from_collect_chapter".equals(fromWhere) || "from_mistake_chapter".equals(fromWhere)) {
            answerFlag = "2";
        } else if ("from_paper".equals(fromWhere)) {
            answerFlag = "1";
        } else if ("from_ono_to_one".equals(fromWhere)) {
            answerFlag = "3";
        } else if ("from_zhineng_mokao".equals(fromWhere)) {
            answerFlag = "4";
        }
        ExamDao.getInstance().saveUnfinishedPaper(answerFlag, mProgress);
    }

    private void showCommitDialog() {
        if (!loadingQuestions) {
            dialogShowing = true;
            ExamBaseDialogFragment hintDialog = new ExamBaseDialogFragment();
            hintDialog.setTitle("提示", 0);
            // The wording depends on whether fewer answers than questions exist. Cancel paths
            // resume the clock, and confirm submits.
            if (userAnswers.size() < questions.size()) {
                hintDialog.setContent("您还有题目未做完，确认交卷吗？", 0);
            } else {
                hintDialog.setContent("确认交卷吗？", 0);
            }
            hintDialog.setLeftButton("确定", 0);
            hintDialog.setRightButton("取消", 0);
            hintDialog.setListener(new ExamBaseDialogFragment.OnDialogActionListener() {
                @Override
                public void onRightClick() {
                    dialogShowing = false;
                    doQuestionBar.resumeTime();
                }

                @Override
                public void onLeftClick() {
                    // 交卷
                    dialogShowing = false;
                    submitPaper();
                }

                @Override
                public void onCancel() {
                    dialogShowing = false;
                    doQuestionBar.resumeTime();
                }
            });
            hintDialog.show(getSupportFragmentManager(), "commitExamDialog");
        }
    }

    /**
     * A single loading fragment is reused: it is added the first time and only shown afterwards.
     */
    protected void showLoading(int layoutRootId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (loadingFragment == null) {
            loadingFragment = new ExamLoadingFrag();
            ft.add(layoutRootId, loadingFragment);
        } else {
            ft.show(loadingFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * This needs a loadingFragment created by an earlier showLoading.
     */
    protected void hideLoadingFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(loadingFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * True between onStart and onStop; the tip and timeout dialogs are shown only while it is
     * true.
     */
    boolean isVisible = true;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance receives a new analysis type and index through its intent and
        // repositions the pager.
        if (intent != null && intent.getExtras() != null) {
            filterAnalysis(intent.getExtras().getString("analysisType"), intent.getExtras().getInt("questionIndex"));
        }
    }

    /**
     * 过滤解析
     */
    private void filterAnalysis(String analysisType, int questionIndex) {
        // The early return leaves the loading fragment showing.
        if (StringUtils.isEmpty(analysisType)) {
            Logger2.log("cdelBank", "filterQuesAnalysis, analysisType 为空");
            return;
        }
        if (analysisType.equals("show_all_ques_analysis")) {
            // 显示全部试题解析
            if (pagerAdapter != null) {
                // Index 0 goes to the first pager page directly; any other index is mapped through
                // getDisplayNumber.
                if (questionIndex != 0) {
                    questionViewPager.setCurrentItem(pagerAdapter.getDisplayNumber(questionIndex));
                } else {
                    questionViewPager.setCurrentItem(0);
                }
            }
        } else if (analysisType.equals("show_mis_ques_analysis")) {
            // In mistake review the indexes are reassigned over the current list and the pager
            // returns to page 0.
            AnswerResultHelper.assignQuestionIndexes(questions);
            if (questionViewPager != null) {
                // 回到第一题
                questionViewPager.setCurrentItem(0);
            }
        }
        // The loading fragment is hidden for both known types and for any other non-empty type.
        hideLoadingFragment();
    }

    /***
     * 给题目回填用户答案，按需筛出答错的题目
     *
     * @param fromAllSource
     * @return
     */
    private ArrayList<Question> filterMistakes(boolean fromAllSource) {
        // Returns null when no answers exist. Otherwise each answer is copied onto its question so
        // analysis pages can show it. With fromAllSource, questions with options whose answer
        // differs from the right one are collected; for example, answer "B" against right "A" is
        // added.
        ArrayList<Question> mistakes = null;
        if (userAnswers == null || userAnswers.size() == 0) {
            return mistakes;
        }
        mistakes = new ArrayList<Question>();
        for (Question question : questions) {
            String answer = userAnswers.get(question.getQuestionId());
            if (!StringUtils.isEmpty(answer)) {
                question.setUserAnswer(answer);
            }
            // 无选项题目跳过
            if (fromAllSource && question.getOptions().size() > 0) {
                String rightAnswer = question.getRightAnswer();
                if (!StringUtils.isEmpty(answer) && !answer.equals(rightAnswer)) {
                    mistakes.add(question);
                }
            }
        }
        return mistakes;
    }

    /**
     * Clock reading at which the timing of the current page began.
     */
    private int lastTickTime = 0;

    private void checkTimeLimit(long remainSpace) {
        Question question = null;
        // In paper mode the adapter resolves the current item, and part pages can give no
        // question. In point mode the pager index is used as the list index.
        if (questionViewPager != null && pagerAdapter != null) {
            if (pageMode.equals("paper_do_question")) {
                question = pagerAdapter.getQuestionAt(questionViewPager.getCurrentItem());
            } else {
                question = questions.get(questionViewPager.getCurrentItem());
            }
        }
        if (question == null || questionStartTimes == null) {
            return;
        }
        if (restoredProgress) {
            lastTickTime = (int) remainSpace; // 恢复当前位置的答题时间
        }
        // For example, lastTickTime 100 and remainSpace 340 give cost 240. The absolute value
        // makes the result the same whether the clock counts up or down.
        int cost = (int) Math.abs((remainSpace - lastTickTime));
        // getLimitMinute must parse as an integer here. A non-numeric value throws
        // NumberFormatException from inside the timer tick.
        int standard = Integer.parseInt(question.getLimitMinute()); // 取这题的平均用时
        if (standard != 0 && (cost > standard * 2)) {
            showTimeoutDialog(standard);
        }
    }

    private void showTimeoutDialog(int standard) {
        // The clock is paused while the timeout dialog is shown.
        if (isVisible) {
            doQuestionBar.pauseTime();
            // The minute value is standard / 60, so 120 shows as 2. The text before it is eleven
            // characters long, so the spans at offset 11 fall on the first character of that
            // value.
            SpannableString ss = new SpannableString("该题目大家的平均用时是" + standard / 60 + "分钟 \n您已经超时2倍，您是不是开小差了!");
            ss.setSpan(new ForegroundColorSpan(Color.RED), 11, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.RED), 21, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(22, true), 11, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(22, true), 21, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            longPauseDialog = new ExamBaseDialogFragment();
            longPauseDialog.setTitle("暂停做题", 0);
            longPauseDialog.setSpannableContent(ss, 0);
            longPauseDialog.setLeftButton("继续做题", 0);
            longPauseDialog.hideRightButton();
            longPauseDialog.setListener(new ExamBaseDialogFragment.OnDialogActionListener() {
                @Override
                public void onRightClick() {

                }

                @Override
                public void onLeftClick() {
                    doQuestionBar.resumeTime();
                    longPauseDialog = null;
                    // On close the dialog reference is cleared and lastTickTime is reset to the
                    // current reading, so the next timeout is measured from here.
                    lastTickTime = (int) doQuestionBar.getClockNowTime();
                }

                @Override
                public void onCancel() {
                    doQuestionBar.resumeTime();
                    longPauseDialog = null;
                    lastTickTime = (int) doQuestionBar.getClockNowTime();
                }
            });
            if (isVisible) {
                longPauseDialog.show(getSupportFragmentManager(), "longTimePauseExamDialog");
            }
        }
    }

    @Override
    protected void onStart() {
        isVisible = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        isVisible = false;
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // After the normal finish a garbage collection is requested.
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued by the background threads, so they do not run against a
        // destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 字体大小与计算器弹窗的回调
     */
    MoreQuestionPopup.MorePopupListener textSizeListener = new MoreQuestionPopup.MorePopupListener() {
        @Override
        public void onTextSizeChanged(int pxTextSize) {
            // Only a real change is saved to the preferences and broadcast with the action
            // "action.update.textsize" and the new size as an extra.
            if (pxTextSize != AppPrefs.getInstance2().getUserTextSize()) {
                AppPrefs.getInstance2().setUserTextSize(pxTextSize);
                Logger2.log("pxTextSize", pxTextSize + "");
                // 发送全局动态修改消息
                Intent intent = new Intent();
                intent.putExtra("update.textsize", pxTextSize);
                intent.setAction("action.update.textsize");
                sendBroadcast(intent);
            }
        }

        @Override
        public void onCalculatorClick() {
            // The popup is dismissed before the calculator dialog opens.
            if (null != textSizePopup && textSizePopup.isShowing()) {
                textSizePopup.dismiss();
            }
            CalculatorDialog calculatorDialog = new CalculatorDialog();
            calculatorDialog.show(getSupportFragmentManager(), "calculatorDialog");
        }

    };

    /**
     * 加载题目的 Loader 回调
     */
    public class QuestionListLoaderCallbacks implements LoaderManager.LoaderCallbacks<ArrayList<Question>> {

        @Override
        public Loader<ArrayList<Question>> onCreateLoader(int code, Bundle bundle) {
            // The loading fragment is shown, loadingQuestions blocks dialogs and submission, and
            // the second pool stays paused until onLoadFinished.
            showLoading(R.id.question_root);
            loadingQuestions = true;
            TaskPoolManager.getSecondPool().pause();
            return new QuestionListLoader(activity, bundle);
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<Question>> loader, ArrayList<Question> datas) {
            // The pool is resumed first, whatever the result.
            TaskPoolManager.getSecondPool().resume();
            // A null or empty result shows a toast and closes the activity.
            if (datas != null && !datas.isEmpty()) {
                questions = datas;
                QuestionListLoader questionLoader = (QuestionListLoader) loader;
                // The loader supplies the part, type and sub-count maps and the collected ids that
                // the rest of the activity reads.
                paperPartMap = questionLoader.getQuesInfoMap();
                questionTypeMap = questionLoader.getAnswerMap();
                parentSubCountMap = questionLoader.getCountMap();
                collectedIds = questionLoader.getQuestionIds();
                // In history analysis the mistakes replace the list only when at least one exists;
                // otherwise the full list is kept with answers filled in.
                if (fromHistoryExam && modeFlag.equals("show_question_mode")) {
                    if (analysisType.equals("show_mis_ques_analysis")) {
                        // 显示错题解析，过滤掉非错题
                        ArrayList<Question> mistakes = filterMistakes(true);
                        if (mistakes != null && mistakes.size() > 0) {
                            questions = null;
                            questions = mistakes;
                        }
                    } else {
                        // 显示全部试题解析,给答案赋值
                        filterMistakes(false);
                    }
                } else if (fromWhere.equals("from_zhineng_mokao")) {
                    // The mock paper is looked up by the id stored in the preferences.
                    paperInfo = BoxDao.getInstance().queryPaper(AppPrefs.getInstance2().getZhinengMokaoPaperId(), null);
                    paperId = paperInfo.getPaperId();
                } else if (modeFlag.equals("do_question_mode")) {
                    // When a paper being answered has saved progress, its answers and times are
                    // restored and the resume dialog is requested. The return skips building the
                    // pager here, since the dialog builds it.
                    if (pageMode.equals("paper_do_question")) {
                        progress = questionLoader.getPaperInfo();
                        if (progress != null) {
                            userAnswers = progress.getAnswers();
                            answerSpendTimes = progress.getSpendTimes();
                            restoredProgress = true;
                            hideLoadingFragment();
                            handler.sendEmptyMessage(2);
                            return;
                        }
                    }
                }
                // Otherwise the pager is built now, with the tip suppressed, and message 1 opens
                // the start dialog.
                loadingFromCache = true;
                setupPager(questions);
                loadingFromCache = false;
                handler.sendEmptyMessage(1);
            } else {
                Toast.makeText(activity, "没有获取到相关题目信息", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<Question>> loader) {
            if (pagerAdapter != null) {
            }
        }
    }

    /**
     * The first call creates the adapter. Later calls swap in the new list and keep the current
     * position.
     */
    private void setupPager(ArrayList<Question> list) {
        if (pagerAdapter == null) {
            pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), list, paperPartMap, modeFlag, pageMode, fragmentProvider);
            questionViewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setAllQuestions(list);
            pagerAdapter.setCurrentPosition(questionViewPager.getCurrentItem());
            pagerAdapter.notifyDataSetChanged();
        }
        // The adapter's part map replaces the field, so later lookups use the same map as the
        // pager.
        paperPartMap = pagerAdapter.getPaperParts();
        questionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                updateQuestionPage(i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Page 0 is refreshed directly because setting the listener does not report the page
        // already showing.
        updateQuestionPage(0);
        // In analysis or history mode filterAnalysis positions the pager and hides the loading
        // fragment; otherwise the loading fragment is hidden here.
        if (fromHistoryExam || showAnalysis) {
            filterAnalysis(analysisType, questionIndex);
        } else {
            hideLoadingFragment();
        }
    }

    /**
     * Fragments reach questionCallback through this provider.
     */
    public QuestionPagerAdapter.AnalysisProvider fragmentProvider = new QuestionPagerAdapter.AnalysisProvider() {
        @Override
        public QuestionFragment.QuestionActionListener getAnalyzer() {
            return questionCallback;
        }
    };
    /**
     * 题目答案的回调
     */
    public QuestionFragment.QuestionActionListener questionCallback = new QuestionFragment.QuestionActionListener() {

        @Override
        public void onAnswerChanged(String questionId, String answer, boolean needNext) {
            // Any change marks the answer card for rebuilding. An empty answer removes the entry,
            // and needNext moves on to the next page or to the card.
            answersChanged = true;
            if (StringUtils.isEmpty(answer)) {
                userAnswers.remove(questionId);
            } else {
                userAnswers.put(questionId, answer);
            }
            if (needNext) {
                goNextQuestion(); // 自动切换到下一题
            }
        }

        @Override
        public void onQuestionSaved(String questionId) {
            // Records the current clock reading as the start of this question's visit.
            questionStartTimes.put(questionId, (int) doQuestionBar.getClockNowTime());
        }

        @Override
        public void onQuestionHidden(String questionId) {
            // For example, start 30 and now 75 give cost 45, and an earlier total of 10 becomes
            // 55. A missing start counts as 0, and a zero cost is raised to 1 so each visit adds
            // at least one.
            int start = questionStartTimes.get(questionId) == null ? 0 : questionStartTimes.get(questionId);
            questionStartTimes.remove(questionId);
            int cost = (int) Math.abs(doQuestionBar.getClockNowTime() - start);
            cost = cost == 0 ? 1 : cost;
            int origin = answerSpendTimes.get(questionId) == null ? 0 : answerSpendTimes.get(questionId);

            if (origin + cost > 0) {
                answerSpendTimes.put(questionId, origin + cost);
            }
        }

        @Override
        public HashMap<String, Integer> getAnswerMap() {
            // Fragments receive parentSubCountMap through this call.
            return parentSubCountMap;
        }
    };
}
