/*
 * Shows one subject's chapters in an expandable list, with a header for the exam countdown, this
 * week's question count, honor info and the last practised item. Chapters come from
 * ChapterListRequest when online, or from ChapterDao when offline. Expanding a chapter fills
 * pointList from PointListRequest or PointDao, and clicking a point or the keep-do button opens
 * DoQuestionActivity through openDoQuestion. chapterList and pointList are shared by the adapter,
 * the click listeners and the request callbacks. createView must store the inflater before
 * initView builds the header, and initView must find the views before initData wires them.
 */
package com.obdera.med.exam.bank.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.account.SignStorage;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.adapter.ChapterAdapter;
import com.obdera.med.exam.bank.app.dao.ChapterDao;
import com.obdera.med.exam.bank.app.dao.PointDao;
import com.obdera.med.exam.bank.app.entity.CountDownAndQuesStatBean;
import com.obdera.med.exam.bank.app.entity.ExamRecord;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.entity.UserProfile;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.request.ChapterListRequest;
import com.obdera.med.exam.bank.app.request.CountDownRequest;
import com.obdera.med.exam.bank.app.request.PointListRequest;
import com.obdera.med.exam.bank.app.ui.LoginActivity;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.app.utils.DataLoader;
import com.obdera.med.exam.bank.app.utils.LoadingDialog;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.entity.HornorBean;
import com.obdera.med.exam.bank.box.ui.BaseFragment;
import com.obdera.med.exam.bank.box.ui.LearnReportActivity;
import com.obdera.med.exam.bank.exam.util.AnswerResultHelper;
import com.obdera.med.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.med.exam.bank.widget.FreshableExpandListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the header buttons and as the pull-to-refresh listener for
 * the chapter list.
 */
@SuppressLint("ParcelCreator")
public class SubjectFragment extends BaseFragment implements View.OnClickListener, FreshableExpandListView.OnFreshListener {

    private static final String TAG = "SubjectFragment";

    /**
     * Comes from the constructor or the arguments bundle, and is overwritten by the subject of the
     * chapter last expanded.
     */
    private String subjectId;
    /**
     * Score string read from AppPrefs and parsed to a float to look up the matching HornorBean.
     */
    private String honorScore;
    /**
     * Despite its name, holds the major id from AppPrefs.getMajorId(), which is what
     * ChapterListRequest receives in loadChapterData.
     */
    private String userId;
    // 章节列表
    private List<ExamRecord> chapterList;
    // 知识点列表
    private List<UserProfile> pointList;
    // 章节菜单适配器
    private ChapterAdapter chapterAdapter;
    /**
     * Saved in createView so initView can inflate the header; it is null if initView runs first.
     */
    private LayoutInflater inflater;
    // 加载模式：为0时在loadData中加载章节数据，否则在显示时加载
    private int loadMode;

    // chapterListview和headerview
    private FreshableExpandListView chapterListView;
    /**
     * Clickable score area that opens the learning report, or the login page outside practice
     * mode.
     */
    private LinearLayout marksLayout;
    /**
     * Shows the weekly answered count followed by "道".
     */
    private TextView weekExamCountView;
    /**
     * The three distanceTime views hold one digit each of the countdown, filled by
     * setCountDownDigits.
     */
    private TextView distanceTime1View;
    private TextView distanceTime2View;
    // 荣誉信息
    private TextView honorInfoView;
    private TextView distanceTime3View;
    /**
     * Attached as the list header in initData, so the countdown and honor rows scroll with the
     * chapters.
     */
    private View headerView;
    /**
     * Shown in place of the list when a chapter request returns an empty result.
     */
    private LinearLayout noDataLayout;
    /**
     * Visible only when onResume finds both a stored last-done name and a stored last-done type.
     */
    private RelativeLayout lastDoLayout;
    private TextView keepDoView;
    private TextView lastNameView;

    // 默认构造器
    public SubjectFragment() {

    }

    /**
     * Writes the values to fields and to the arguments bundle, so a fragment rebuilt through the
     * default constructor gets them back in onCreate.
     */
    @SuppressLint("ValidFragment")
    public SubjectFragment(Context context, String subjectId, int loadMode) {
        this.subjectId = subjectId;
        this.loadMode = loadMode;
        Bundle args = new Bundle();
        args.putString("subjectId", subjectId);
        args.putInt("loadMode", loadMode);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时由默认构造器创建，科目和加载模式从参数中恢复
        if (getArguments() != null) {
            subjectId = getArguments().getString("subjectId");
            // A bundle without "loadMode" yields 0, which means chapters load straight away in
            // loadData.
            loadMode = getArguments().getInt("loadMode");
        }

    }

    @Override
    public void initView() {
        // ListView相关
        chapterListView = (FreshableExpandListView) findViewById(R.id.subject_chapter_list);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_linearLayout);

        // Inflated with no parent and attachToRoot false, because addHeaderView attaches it to the
        // list later.
        headerView = inflater.inflate(R.layout.fragment_subject_select_headview, null, false);
        marksLayout = (LinearLayout) headerView.findViewById(R.id.rl_marks);
        // 控件初始化
        distanceTime1View = (TextView) headerView.findViewById(R.id.tv_distanceTime1);
        distanceTime2View = (TextView) headerView.findViewById(R.id.tv_distanceTime2);
        distanceTime3View = (TextView) headerView.findViewById(R.id.tv_distanceTime3);
        weekExamCountView = (TextView) headerView.findViewById(R.id.tv_txt_weekExamCount);
        honorInfoView = (TextView) headerView.findViewById(R.id.tv_txt_honorInfo);
        lastDoLayout = (RelativeLayout) headerView.findViewById(R.id.last_do_layout);
        keepDoView = (TextView) headerView.findViewById(R.id.keep_do);
        lastNameView = (TextView) headerView.findViewById(R.id.last_name_tv);

    }

    /**
     * 从章节和知识点列表打开做题界面
     *
     * @param keyFromDoQuestion
     * @param chapterIdOrPointId
     */
    private void openDoQuestion(String keyFromDoQuestion, String chapterIdOrPointId) {
        // With "from_chatper" the extras carry the chapter id plus pointId "-2"; any other key
        // sends the id as pointId only. For example, ("from_point", "p1") gives pointId "p1" and
        // no chapterId.
        Intent intent = new Intent(appContext, DoQuestionActivity.class);
        Bundle extras = new Bundle();
        extras.putString("model_doquestion", "do_question_mode");
        extras.putString("key_from_where_doquestion", keyFromDoQuestion);
        if (keyFromDoQuestion.equals("from_chatper")) {
            extras.putString("chapterId", chapterIdOrPointId);
            extras.putString("pointId", "-2");
        } else {
            extras.putString("pointId", chapterIdOrPointId);
        }
        extras.putString("subjectID", subjectId);
        intent.putExtras(extras);
        AnswerResultHelper.startActivityFromRight(intent, getActivity());
    }

    @Override
    public void initData() {
        marksLayout.setOnClickListener(this);
        keepDoView.setOnClickListener(this);
        // 进行初始化原始视图操作
        chapterListView.setVisibility(View.VISIBLE);

        // ListView相关
        chapterListView.addHeaderView(headerView);

        chapterListView.setOnFreshListener(this);

        // 设置章节列表展开项监听器，展开当前项，折叠其它项
        chapterListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The adapter shares one pointList across all groups, so at most one chapter is
                // left expanded: opening a group collapses every other group.
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    parent.expandGroup(groupPosition);
                    for (int i = 0; i < chapterAdapter.getGroupCount(); i++) {
                        if (groupPosition != i) {
                            chapterListView.collapseGroup(i);
                        }
                    }
                    // 章节点击后状态
                    String chapterId = chapterList.get(groupPosition).getChapterId();

                    // 从chapterList里取到subjectID，chapterId存储到sp中
                    subjectId = chapterList.get(groupPosition).getSubjectId();
                    AppPrefs.getInstance2().setChapterId(chapterId);
                    Logger2.log(TAG, "sp读取subjectID = " + subjectId);
                    // Falls back to PageExtra.getCurrentSubjectId() when the chapter record's subject id is
                    // empty.
                    if (StringUtils.isEmpty(subjectId)) {
                        subjectId = PageExtra.getCurrentSubjectId();
                    }
                    // Outside practice mode, expanding a chapter loads nothing and sends the user
                    // to the login page.
                    if (PageExtra.isPracticeMode()) {
                        if (NetworkUtil.isNetworkAvailable(appContext)) {
                            // Empties the points and redraws first, so the previous chapter's
                            // points are not shown under the new group while the load runs.
                            pointList.clear();
                            updateChapterAdapter();
                            // 缓存过期则请求网络，否则读取本地数据库
                            if (SignStorage.check(1, "/newApi/qzbank/version2.0/getPointList.shtm" + AppPrefs.getInstance2().getChapterId() + PageExtra.getUserId())) {
                                loadPointList(subjectId, chapterId, PageExtra.getUserId());
                            } else {
                                // 有缓存则本地读取DB
                                pointList = PointDao.getInstance().getPointsWithMasterLevelByChapter(chapterId);
                                if (pointList.size() == 0) {
                                    showRetryDialog(true);
                                } else {
                                    updateChapterAdapter();
                                }
                            }
                        } else {
                            // Offline, a downloaded subject uses getPointsByChapter, and any other
                            // subject uses the mastery-level query. An empty list still refreshes
                            // the adapter after the toast, so the group shows no children.
                            if (PointDao.getInstance().isSubjectDownloaded(subjectId)) {
                                pointList = PointDao.getInstance().getPointsByChapter(chapterId);
                            } else {
                                pointList = PointDao.getInstance().getPointsWithMasterLevelByChapter(chapterId);
                            }
                            if (pointList.size() == 0) {
                                CommonUtils.showToastRes(appContext, R.drawable.tips_warning, R.string.please_online_fault);
                            }
                            updateChapterAdapter();
                        }
                    } else {
                        Intent intent = new Intent(appContext, LoginActivity.class);
                        intent.putExtra("from_login_page", "ChooseCourseActivity");
                        startActivity(intent);
                    }
                }
                // Returning true consumes the click, so the list's default expand and collapse
                // does not run on top of the manual handling above.
                return true;
            }
        });

        // 设置知识点列表的点击监听器：打开做题界面
        chapterListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // childPosition indexes pointList directly, which works because pointList only
                // ever holds the points of the one expanded chapter.
                AppPrefs.getInstance2().setLastDoName(PageExtra.getUserId(), subjectId, pointList.get(childPosition).getPointName());
                openDoQuestion("from_point", pointList.get(childPosition).getPointId());
                // Returning false leaves any default child-click handling in place.
                return false;
            }
        });

    }

    /**
     * Creates the lists and the adapter on first use, then pushes the current lists through
     * updateData. subjectId reaches the adapter only when it is created.
     */
    public void updateChapterAdapter() {
        if (chapterList == null) {
            chapterList = new ArrayList<ExamRecord>();
        }
        if (pointList == null) {
            pointList = new ArrayList<UserProfile>();
        }
        if (chapterAdapter == null) {
            chapterAdapter = new ChapterAdapter(getActivity(), chapterList, pointList, subjectId);
            chapterListView.setAdapter(chapterAdapter);
        } else {
            chapterAdapter.updateData(chapterList, pointList);
        }
    }

    @Override
    public void loadData() {
        // Fresh empty lists mean updateChapterAdapter and the callbacks never see null before the
        // first load finishes.
        chapterList = new ArrayList<ExamRecord>();
        pointList = new ArrayList<UserProfile>();
        userId = AppPrefs.getInstance2().getMajorId();
        // 加载模式为0时立即加载章节数据
        if (loadMode == 0) {
            loadChapterData();
        }
    }

    /**
     * 显示时按加载模式重新加载章节数据，隐藏时关闭加载框
     */
    @Override
    public void setUserVisibleHint(boolean hidden) {
        // The flag is passed on to the base class first, so getUserVisibleHint() reflects the new
        // value.
        super.setUserVisibleHint(hidden);
        // getUserVisibleHint() decides whether the fragment now counts as shown. With a non-zero loadMode, chapters
        // load every time it is shown, not just once.
        if (getUserVisibleHint()) {
            if (loadMode != 0) {
                loadChapterData();
            }
        } else {
            // On hiding, the no-argument loading indicator started by loadChapterData is closed.
            hideLoading();
        }
    }

    public void loadChapterData() {
        // Online: shows the loading indicator, requests chapters and refreshes the countdown
        // together. Offline: falls back to the chapters stored for this subject.
        if (NetworkUtil.isNetworkAvailable(appContext)) {
            showLoading();
            userId = AppPrefs.getInstance2().getMajorId();
            // This request uses the major id kept in userId; loadCountDownStat sends the user id.
            new ChapterListRequest(appContext, chapterListener, userId, subjectId, PageExtra.getUserId()).startRequest(null);
            loadCountDownStat();
        } else {
            // 从数据库读取数据
            loadLocalChapters(subjectId);
        }
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated without a root; the inflater is kept for the header built in initView.
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_subject_select, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_marks:// 考试成绩
                Intent intent;
                if (PageExtra.isPracticeMode()) {
                    intent = new Intent(getActivity(), LearnReportActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("from_login_page", "ChooseCourseActivity");
                }
                startActivity(intent); // 转跳成绩界面
                // The transition must be set right after startActivity to apply to that launch.
                getActivity().overridePendingTransition(R.anim.push_from_bottom, R.anim.push_out_top);
                break;


            case R.id.keep_do:
                // The last-done type and id are stored per user and subject, and the question page
                // opens only when both are non-empty. For example, type "from_chatper" with id
                // "c3" reopens chapter c3; otherwise the tap does nothing.
                String lastType = AppPrefs.getInstance2().getLastDoType(PageExtra.getUserId(), subjectId);
                String lastParamId = AppPrefs.getInstance2().getLastDoParamId(PageExtra.getUserId(), subjectId);
                if (StringUtils.isNotEmpty(lastType) && StringUtils.isNotEmpty(lastParamId)) {
                    openDoQuestion(lastType, lastParamId);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (NetworkUtil.isNetworkAvailable(appContext)) {
            // isBackClick true skips the loading dialog, because the pull-to-refresh indicator
            // already shows progress; chapterListener ends that indicator.
            loadChapterList(AppPrefs.getInstance2().getMajorId(), subjectId, PageExtra.getUserId(), true);
            loadCountDownStat();
            // 更新荣誉信息
            honorScore = AppPrefs.getInstance2().getScore(PageExtra.getUserId(), subjectId);
            // Float.parseFloat throws on a null or non-numeric stored score. The same lookup runs
            // in onResume().
            HornorBean bean = BoxDao.getInstance().queryHonor(Float.parseFloat(honorScore));
            if (bean != null) {
                honorInfoView.setText(bean.honorInfo);
            }
        } else {
            // The refresh indicator is ended with false before the local chapters are read.
            chapterListView.onRefreshComplete(false);
            // 从数据库读取数据
            loadLocalChapters(subjectId);
        }
    }

    /**
     * 请求考前倒计时和本周做题数量
     */
    private void loadCountDownStat() {
        // On success, the countdown digits change only when the text is non-empty, while the
        // weekly count is written every time. On error, the same fields are filled from JSON
        // cached in AppPrefs under "countDownAndQuesStat" plus subjectId; when nothing is cached,
        // the header keeps its earlier values.
        new CountDownRequest(getContext(), PageExtra.getUserId(), subjectId, new CountDownRequest.CountDownCallback() {

            @Override
            public void onSuccess(CountDownAndQuesStatBean bean) {
                String countDown = bean.getCountDownText();// 距离全年考试倒计时
                int quesStatCount = bean.getQuesStatCount();// 本周答题总数
                if (!StringUtils.isEmpty(countDown)) {
                    setCountDownDigits(countDown);
                }
                weekExamCountView.setText(quesStatCount + "道");
                Logger2.log(TAG, "NET--距离考试时间 = " + countDown + "NET--本周做题数目 = " + quesStatCount);
            }

            @Override
            public void onError() {
                // 从SP读取距离考试时间和本周做题数目
                String history = AppPrefs.getInstance2().getString("countDownAndQuesStat" + subjectId, "");
                if (!StringUtils.isEmpty(history)) {
                    final Gson gson = new Gson();
                    CountDownAndQuesStatBean bean = gson.fromJson(history, CountDownAndQuesStatBean.class);
                    if (!StringUtils.isEmpty(bean.getCountDownText())) {
                        setCountDownDigits(bean.getCountDownText());
                    }
                    weekExamCountView.setText(bean.getQuesStatCount() + "道");
                    Logger2.log(TAG, "SP--距离考试时间 = " + bean.getCountDownText() + "SP--本周做题数目 = " + bean.getQuesStatCount());

                }

            }
        }).loadCountDown();
    }

    /**
     * 改变考试倒计时的值
     *
     * @param countDown
     */
    private void setCountDownDigits(String countDown) {
        // Left-pads the countdown to three digit boxes: "7" gives 0,0,7; "45" gives 0,4,5; "123"
        // gives 1,2,3. An empty string or one longer than three characters leaves all three views
        // unchanged.
        if (countDown.length() == 1) {
            distanceTime1View.setText("0");
            distanceTime2View.setText("0");
            distanceTime3View.setText(countDown);
        } else if (countDown.length() == 2) {
            distanceTime1View.setText("0");
            distanceTime2View.setText(countDown.substring(0, 1));
            distanceTime3View.setText(countDown.substring(1, 2));
        } else if (countDown.length() == 3) {
            distanceTime1View.setText(countDown.substring(0, 1));
            distanceTime2View.setText(countDown.substring(1, 2));
            distanceTime3View.setText(countDown.substring(2, 3));
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        Logger2.log(TAG, "fragment" + subjectId + "执行了-->onResume");
        // Each resume refreshes the countdown, the honor text and the last-done row, so changes
        // made on the question page show up on return.
        loadCountDownStat();
        // 更新荣誉信息
        honorScore = AppPrefs.getInstance2().getScore(PageExtra.getUserId(), subjectId);
        HornorBean bean = BoxDao.getInstance().queryHonor(Float.parseFloat(honorScore));

        // When queryHonor finds no honor for the score, the previous honor text stays.
        if (bean != null) {
            honorInfoView.setText(bean.honorInfo);
        }

        // The row needs both a name and a type; the name alone is shown after the "上次：" prefix.
        if (StringUtils.isNotEmpty(AppPrefs.getInstance2().getLastDoName(PageExtra.getUserId(), subjectId)) && StringUtils.isNotEmpty(AppPrefs.getInstance2().getLastDoType(PageExtra.getUserId(), subjectId))) {
            lastDoLayout.setVisibility(View.VISIBLE);
            lastNameView.setText("上次：" + AppPrefs.getInstance2().getLastDoName(PageExtra.getUserId(), subjectId));
        } else {
            lastDoLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The parameter hides the field of the same name. A non-empty DB result replaces chapterList
     * and redraws. An empty one clears any adapter contents, opens the retry dialog in chapter
     * mode and shows the offline toast.
     */
    private void loadLocalChapters(String subjectId) {
        // 从数据库读取数据
        chapterList = ChapterDao.getInstance().getChapters(subjectId);
        // 更新界面
        if (chapterList != null && !chapterList.isEmpty()) {
            updateChapterAdapter();
        } else if (chapterList.isEmpty()) {
            if (chapterAdapter != null) {
                pointList.clear();
                chapterAdapter.updateData(chapterList, pointList);
            }
            showRetryDialog(false);
            CommonUtils.showToastRes(appContext, R.drawable.tips_warning, R.string.please_online_fault);
            Logger2.log("initData", "chapterList 本地数据为空");
        }
    }

    /**
     * 加载知识点数据
     *
     * @param subjectId String
     * @param chapterId String
     */
    private void loadPointList(String subjectId, String chapterId, String userId) {
        // Checks the network again, because the retry dialog also calls this method.
        if (NetworkUtil.isNetworkAvailable(appContext)) {
            PointListRequest pointRequest = new PointListRequest(appContext, pointListener, subjectId, chapterId, userId);
            showLoading("加载中...");
            pointRequest.startRequest(null);
        } else {
            CommonUtils.showToastRes(appContext, R.drawable.tips_warning, R.string.please_online_fault);
        }
    }

    /**
     * 加载所有章节数据
     */
    private void loadChapterList(String majorId, String subjectId, String userId, boolean isBackClick) {
        // isBackClick false, used by the retry dialog, shows the "加载中..." dialog; true leaves
        // progress to the pull-to-refresh header.
        if (NetworkUtil.isNetworkAvailable(appContext)) {
            ChapterListRequest request = new ChapterListRequest(appContext, chapterListener, majorId, subjectId, userId);
            if (!isBackClick) {
                showLoading("加载中...");
            }
            request.startRequest(null);
        } else {
            CommonUtils.showToastRes(appContext, R.drawable.tips_warning, R.string.please_online_fault);
        }
    }

    /**
     * 网络请求监听器（知识点）
     */
    PointListRequest.PointCallback pointListener = new PointListRequest.PointCallback() {

        // A non-empty result replaces pointList and redraws. An empty result shows a no-data toast
        // and keeps the current list, which the group click has already cleared.
        @Override
        public void onPointsLoaded(List<UserProfile> result) {
            hideLoadingDialog();
            if (!result.isEmpty()) {
                pointList = result;
                updateChapterAdapter();
                // Records the same key that the group-click check tests, so the next expansion of
                // this chapter can read points from PointDao instead of the network.
                SignStorage.save("/newApi/qzbank/version2.0/getPointList.shtm" + AppPrefs.getInstance2().getChapterId() + PageExtra.getUserId());
            } else {
                CommonUtils.showToastRes(appContext, R.drawable.tips_warning, R.string.no_data);
            }

        }

        @Override
        public void onError() {
            // The dialog is dismissed before the toast, so a failed request does not leave the
            // screen blocked.
            hideLoadingDialog();
            CommonUtils.showToastRes(appContext, R.drawable.tips_warning, R.string.please_online_fault);

        }
    };

    /**
     * 网络请求监听器（章节）
     */
    ChapterListRequest.ChapterListCallback chapterListener = new ChapterListRequest.ChapterListCallback() {
        @Override
        public void onSuccess(List<ExamRecord> result) {
            // Ends every progress indicator either caller may have started: the no-argument
            // loading, the pull-to-refresh header and the message dialog.
            hideLoading();
            chapterListView.onRefreshComplete(true);
            hideLoadingDialog();
            // Both branches do the same work; the else branch only replaces a null chapterList
            // first. An empty result swaps the list for the no-data view and leaves the old
            // chapters unchanged; chapters bring the list back.
            noDataLayout.setVisibility(View.GONE);
            chapterListView.setVisibility(View.VISIBLE);
            if (chapterList != null) {
                // 更新界面
                if (result.isEmpty()) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    chapterListView.setVisibility(View.GONE);
                } else {
                    chapterList = result;
                    pointList.clear();
                    // Groups are collapsed while the adapter still reports the old group count, so
                    // an open index from the old list does not carry over to the new chapters.
                    collapseAllGroups();
                    updateChapterAdapter();
                    // Marks the chapter list as fetched under the subject stored in AppPrefs, not
                    // under the subjectId field.
                    SignStorage.save("/newApi/qzbank/version2.0/getChapterList.shtm" + AppPrefs.getInstance2().getSubject() + PageExtra.getUserId());
                }
            } else {
                chapterList = new ArrayList<ExamRecord>();
                // 更新界面
                if (result.isEmpty()) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    chapterListView.setVisibility(View.GONE);
                } else {
                    chapterList = result;
                    pointList.clear();
                    collapseAllGroups();
                    updateChapterAdapter();
                    SignStorage.save("/newApi/qzbank/version2.0/getChapterList.shtm" + AppPrefs.getInstance2().getSubject() + PageExtra.getUserId());
                }
            }
        }

        @Override
        public void onError() {
            hideLoading();
            // Passing false ends the pull-to-refresh header with a failed state.
            chapterListView.onRefreshComplete(false);
            hideLoadingDialog();
            CommonUtils.showToastRes(appContext, R.drawable.tips_warning, R.string.please_online_fault);
        }
    };

    /**
     * 折叠所有分组
     */
    private void collapseAllGroups() {
        // Does nothing before the adapter exists; otherwise it loops over the adapter's current
        // group count.
        if (null != chapterAdapter) {
            for (int i = 0; i < chapterAdapter.getGroupCount(); i++) {
                chapterListView.collapseGroup(i);
            }
        }
    }

    /**
     * Created on the first showLoading(String) call and reused afterwards, so the message given
     * first stays on the dialog.
     */
    protected LoadingDialog loadingDialog;

    private void showRetryDialog(final boolean fromChapter) {
        // A ready status of 1 retries the failed load: points for the stored chapter id in chapter
        // mode, or chapters with the loading dialog otherwise. Any other status collapses the
        // groups, shows a no-data toast and redraws with the current lists.
        DataLoader loader = new DataLoader(appContext, new DataLoader.LoadCallback() {
            @Override
            public void onReady(int status) {
                if (status == 1) {
                    // 重新请求数据，可能是知识点也可能是章节数据
                    if (fromChapter) {
                        loadPointList(subjectId, AppPrefs.getInstance2().getChapterId(), PageExtra.getUserId());
                    } else {
                        loadChapterList(AppPrefs.getInstance2().getMajorId(), subjectId, PageExtra.getUserId(), false);
                    }
                } else {
                    // 提示暂无数据并刷新列表
                    collapseAllGroups();
                    CommonUtils.showToastRes(appContext, R.drawable.tips_warning, R.string.point_null_data);
                    updateChapterAdapter();
                }
            }

            @Override
            public void onFailed(int status, String message) {
                CommonUtils.showToastRes(appContext, R.drawable.tips_warning, R.string.please_online_fault);
            }
        });
        loader.load();

    }

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), msg, android.R.style.Theme_Translucent_NoTitleBar);
        }

        // The isShowing check stops repeated calls from showing the same dialog again while it is
        // on screen.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        // Does nothing when the dialog was never created or is already dismissed, so callbacks can
        // call it whether or not a dialog was shown.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

}
