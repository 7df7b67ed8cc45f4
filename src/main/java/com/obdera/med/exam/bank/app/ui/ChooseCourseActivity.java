/*
 * Shows a question-bank home screen: an expandable list of chapters for the chosen major and
 * subject, a drop-down popup with majors on the left and their subjects on the right, and a banner
 * carousel. Major and subject data come from a MajorRequest, from MajorDao, or from built-in text;
 * buildCourses turns them into majorGroups, which feed the popup. Chapters come from
 * ChapterListRequest or ChapterDao. Tapping a chapter loads its points from PointListRequest or
 * PointDao. Both kinds of result are kept in the chapters and points fields and pushed into
 * ChapterAdapter by refreshChapterList. SignStorage keys are built from a request path plus
 * chapter, subject and user ids: when SignStorage.check(1, key) is true the data is fetched over
 * the network, otherwise it is read locally, and the chosen ids are kept in AppPrefs.
 */
package com.obdera.med.exam.bank.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.account.SignStorage;
import com.obdera.frame.analysis.AppService;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.SignUtils;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.adapter.BannerAdapter;
import com.obdera.med.exam.bank.app.adapter.ChapterAdapter;
import com.obdera.med.exam.bank.app.adapter.MajorAdapter;
import com.obdera.med.exam.bank.app.adapter.SubjectAdapter;
import com.obdera.med.exam.bank.app.dao.ChapterDao;
import com.obdera.med.exam.bank.app.dao.MajorDao;
import com.obdera.med.exam.bank.app.dao.PointDao;
import com.obdera.med.exam.bank.app.entity.CourseInfo;
import com.obdera.med.exam.bank.app.entity.ChoiceOption;
import com.obdera.med.exam.bank.app.entity.ExamPaper;
import com.obdera.med.exam.bank.app.entity.ExamRecord;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.entity.QuestionGroup;
import com.obdera.med.exam.bank.app.entity.UserProfile;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.request.BannerRequest;
import com.obdera.med.exam.bank.app.request.ChapterListRequest;
import com.obdera.med.exam.bank.app.request.MajorRequest;
import com.obdera.med.exam.bank.app.request.PointListRequest;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.app.utils.DataLoader;
import com.obdera.med.exam.bank.app.utils.ExtraProperties;
import com.obdera.med.exam.bank.app.utils.ScreenSize;
import com.obdera.med.exam.bank.box.db.DownloadDao;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.med.exam.bank.box.ui.LearnReportActivity;
import com.obdera.med.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.med.exam.bank.exam.util.AnswerResultHelper;
import com.obdera.med.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.med.exam.bank.widget.FreshableExpandListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Receives banner results through BannerCallback.onResult and pull-to-refresh events from the
 * chapter list through OnFreshListener.onRefresh.
 */
@Deprecated
public class ChooseCourseActivity extends AppBaseActivity implements BannerRequest.BannerCallback,
        FreshableExpandListView.OnFreshListener {

    /**
     * Built in initData and filled in initListeners with the popup layout. It holds leftListView
     * and rightListView and takes half the screen height.
     */
    private PopupWindow popupWindow;
    /**
     * Lists the majors, one row per QuestionGroup in majorGroups.
     */
    private ListView leftListView;
    /**
     * Lists the subjects of the major selected on the left, backed by rightItems.
     */
    private ListView rightListView;
    private ImageView titleArrow;
    /**
     * Played on darkView when the popup opens; fadeOutAnim is played when it is dismissed.
     */
    private Animation fadeInAnim;
    private Animation fadeOutAnim;

    /**
     * Shows the AppPrefs score for the current user and subject. It is refreshed in
     * initCourseData, onResume, after chapters load and after a subject is picked.
     */
    private TextView reportNumber;
    /**
     * Main-thread handler created in initData, used only to post showPopupTask with a delay.
     */
    private Handler handler;

    /**
     * Overlay made visible while the popup is open and hidden again by the dismiss listener.
     */
    private View darkView;
    /**
     * Anchor view; the popup is shown as a drop-down below it.
     */
    private View divider;
    private TextView titleView;
    private LinearLayout headButton;
    private ImageView menuButton;
    /**
     * Each group is a chapter from the chapters field. Each child is a point from the points
     * field, which holds the points of the single expanded chapter.
     */
    private FreshableExpandListView chapterList;
    private ViewPager bannerPager;
    private View bannerLayout;
    /**
     * One ImageView per banner, added by buildBannerViews. BannerTask wraps bannerIndex modulo its
     * size.
     */
    private List<ImageView> bannerViews;
    /**
     * Holds the eight indicator dots in order. Their index equals a banner position, so
     * buildBannerViews and PageChangeListener look dots up by that position.
     */
    private List<View> dotViews;
    private ImageView bannerCloseButton;
    private ChapterAdapter chapterAdapter;

    private View dot0, dot1, dot2, dot3, dot4, dot5, dot6, dot7;
    // 轮播位置
    private int bannerIndex = 0;
    /**
     * Loaded from AppPrefs in initCourseData and in onClick. The offline branch of onRefresh reads
     * subjectId from here.
     */
    private String majorId;
    private String subjectId;
    private ImageView rightButton;
    /**
     * Backing list handed to SubjectAdapter. setupPopupLists creates it, and refreshRightList
     * swaps its contents in place.
     */
    private List<ChoiceOption> rightItems;

    /**
     * One group per major: title is the major name, subtitle the major id, and items are that
     * major's subjects as ChoiceOption entries.
     */
    List<QuestionGroup> majorGroups;
    private ImageView rightImage;

    /**
     * Chapter rows shown as list groups. Network and cache loads replace the whole list rather
     * than adding to it.
     */
    private List<ExamRecord> chapters;
    /**
     * Points of the chapter that is currently expanded. They are cleared when another chapter is
     * opened or new chapters arrive.
     */
    private List<UserProfile> points;
    /**
     * Read once, when the class is loaded, from the "imagepath" property of ConfigManager.
     * initImageLoader uses it as the image cache directory name.
     */
    public static String imagePath = ConfigManager.getInstance().getProperties()
            .getProperty("imagepath");
    private BannerAdapter bannerAdapter;
    /**
     * Created in startBannerRotation and runs BannerTask on its own thread.
     */
    private ScheduledExecutorService bannerScheduler;
    private ImageLoader imageLoader;
    /**
     * Shows the same placeholder drawable while loading, for an empty URI and on failure. Images
     * are cached in memory and on disk.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Banner entries from the last onResult with code "1" and a non-empty list.
     */
    private List<CourseInfo> banners;

    /**
     * The order of the calls matters. initData creates popupWindow, handler and the lists.
     * initListeners needs them to set the popup content and add the dots. initValues attaches
     * listeners to views found in initListeners. initCourseData then posts to handler and fills
     * the popup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initData();
        initListeners();
        initValues();
        initViews();
        initCourseData();
        // Runs after initCourseData and returns at once when offline. Online, it requests majors
        // only when SignStorage.check(1, key) returns true; otherwise it rebuilds majorGroups from
        // MajorDao.
        fetchMajors(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!chapters.isEmpty()) {
        }

    }

    /**
     * Restores the saved major and subject. It prepares majorGroups or requests it, then shows
     * chapters or asks the user to choose a subject.
     */
    private void initCourseData() {
        majorId = AppPrefs.getInstance2().getMajorId();
        subjectId = AppPrefs.getInstance2().getSubject();
        // Online, a fresh major request is sent when MajorDao has no majors or either saved id is
        // empty. majorGroups is then filled later by majorCallback.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            if (MajorDao.getInstance().getMajors() == null || StringUtils.isEmpty(majorId) || StringUtils.isEmpty(subjectId)) {
                fetchMajors(true);
            }
        } else {
            // Offline, majorGroups is built straight from MajorDao.
            List<ExamPaper> majors = MajorDao.getInstance().getMajors();
            List<ExamPaper> subjects = MajorDao.getInstance().getSubjects();
            // 本地没有专业和科目时，先解析内置数据
            if ((majors == null || majors.isEmpty()) && (subjects == null || subjects.isEmpty())) {
                // Both local lists are empty, so the built-in major and subject text is parsed
                // through MajorRequest.parseMajorList, and the groups are built from what MajorDao
                // returns afterwards.
                String response = ExtraProperties.getMajorSubjectList();
                MajorRequest majorRequest = new MajorRequest(activity);
                majorRequest.parseMajorList(response);
                majorGroups = buildCourses(MajorDao.getInstance().getMajors(),
                        MajorDao.getInstance().getSubjects());
            } else {
                majorGroups = buildCourses(majors, subjects);
            }

        }
        // With no saved major or subject the user must pick one first, so the popup is posted to
        // open after 500 ms instead of being shown directly during onCreate.
        if (StringUtils.isEmpty(majorId) || StringUtils.isEmpty(subjectId)) {
            handler.postDelayed(showPopupTask, 500);
        } else {
            reportNumber.setText(AppPrefs.getInstance2().getScore(
                    PageExtra.getUserId(), subjectId));

            if (NetworkUtil.isNetworkAvailable(activity)) {
                // Results arrive in chapterCallback, which fills the chapter list and saves the
                // chapter-list SignStorage key.
                ChapterListRequest chapterList = new ChapterListRequest(activity,
                        chapterCallback, majorId, subjectId, PageExtra.getUserId());
                chapterList.startRequest(null);
            } else {
                // Offline, chapters for the saved subject come from ChapterDao. If there are none,
                // a DataLoader retry starts.
                loadChaptersFromCache(subjectId);
            }
        }
        // checkBanner hides the banner layout whether or not a network is available.
        checkBanner();
        // 初始化popup数据
        setupPopupLists();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.choose_course_layout);
    }

    @Override
    protected void initData() {
        // ImageLoader must be initialised before getInstance is used for displayImage in
        // buildBannerViews.
        initImageLoader();
        imageLoader = ImageLoader.getInstance();
        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, which halves the
        // memory per banner bitmap. EXACTLY scales the decoded image to the target view size.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(com.obdera.med.exam.bank.R.drawable.top_banner_android)
                .showImageForEmptyUri(R.drawable.top_banner_android)
                .showImageOnFail(com.obdera.med.exam.bank.R.drawable.top_banner_android).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        // These lists must exist before initListeners adds the dots and before any callback
        // touches chapters or points.
        bannerViews = new ArrayList<ImageView>();
        dotViews = new ArrayList<View>();
        chapters = new ArrayList<ExamRecord>();
        points = new ArrayList<UserProfile>();

        popupWindow = new PopupWindow(this);
        handler = new Handler();
    }

    @Override
    protected void initListeners() {
        // Despite its name, this method attaches no listeners. It inflates the popup, finds the
        // views, and configures popupWindow and the dot list; initValues then wires the listeners.
        final View popupView = LayoutInflater.from(this).inflate(
                com.obdera.med.exam.bank.R.layout.popup_layout, null);
        leftListView = (ListView) popupView.findViewById(com.obdera.med.exam.bank.R.id.pop_listview_left);
        rightListView = (ListView) popupView.findViewById(com.obdera.med.exam.bank.R.id.pop_listview_right);
        menuButton = (ImageView) findViewById(com.obdera.med.exam.bank.R.id.main_image_button);
        reportNumber = (TextView) findViewById(com.obdera.med.exam.bank.R.id.report_number);
        divider = findViewById(com.obdera.med.exam.bank.R.id.main_div_line);
        popupWindow.setContentView(popupView);
        // Setting a background drawable lets a touch outside the popup or the back key dismiss it.
        // Focusable lets its lists take touches and keys.
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setFocusable(true); // popup获取焦点
        // Half the screen height in pixels; for example, a 1920 px tall screen gives a 960 px
        // popup.
        popupWindow.setHeight(ScreenSize.getScreenHeight(this) * 1 / 2); // 设置popup窗口的尺寸
        popupWindow.setWidth(ScreenSize.getScreenWidth(this));

        darkView = findViewById(com.obdera.med.exam.bank.R.id.main_darkview);

        titleView = (TextView) findViewById(com.obdera.med.exam.bank.R.id.main_title_name);
        // Uses the saved subject name as the title, or the fixed default text when the saved name
        // equals the empty string.
        if (!AppPrefs.getInstance2().getSubjectName().equals("")) {
            titleView.setText(AppPrefs.getInstance2().getSubjectName());
        } else {
            titleView.setText("经济法基础");
        }

        titleArrow = (ImageView) findViewById(com.obdera.med.exam.bank.R.id.main_title_arrow);
        headButton = (LinearLayout) findViewById(com.obdera.med.exam.bank.R.id.main_head_button);
        headButton.setClickable(true);

        // rightImage and rightButton are looked up by the same id, so both refer to one view. Here
        // its icon is set and it is made visible.
        rightImage = (ImageView) findViewById(com.obdera.med.exam.bank.R.id.public_title_right_button);
        rightImage.setImageResource(com.obdera.med.exam.bank.R.drawable.choose_course_operate);
        rightImage.setVisibility(View.VISIBLE);

        rightButton = (ImageView) findViewById(com.obdera.med.exam.bank.R.id.public_title_right_button);
        fadeInAnim = AnimationUtils.loadAnimation(this, com.obdera.med.exam.bank.R.anim.fade_in_anim);
        fadeOutAnim = AnimationUtils.loadAnimation(this, com.obdera.med.exam.bank.R.anim.fade_out_anim);
        chapterList = (FreshableExpandListView) findViewById(com.obdera.med.exam.bank.R.id.chapter_list);

        bannerCloseButton = (ImageView) findViewById(R.id.banner_close_button);

        // The eight dots are added in order, so dotViews index 0 to 7 matches banner positions 0
        // to 7.
        dot0 = findViewById(R.id.v_dot0);
        dot1 = findViewById(R.id.v_dot1);
        dot2 = findViewById(R.id.v_dot2);
        dot3 = findViewById(R.id.v_dot3);
        dot4 = findViewById(R.id.v_dot4);
        dot5 = findViewById(R.id.v_dot5);
        dot6 = findViewById(R.id.v_dot6);
        dot7 = findViewById(R.id.v_dot7);
        dotViews.add(dot0);
        dotViews.add(dot1);
        dotViews.add(dot2);
        dotViews.add(dot3);
        dotViews.add(dot4);
        dotViews.add(dot5);
        dotViews.add(dot6);
        dotViews.add(dot7);

        bannerPager = (ViewPager) findViewById(R.id.listview_viewpage_banners);
        bannerLayout = findViewById(R.id.listview_banner_all);
    }

    /**
     * Posted from initCourseData. After showing the popup it removes any pending posts of itself
     * from handler.
     */
    private Runnable showPopupTask = new Runnable() {

        @Override
        public void run() {
            showPopup();
            handler.removeCallbacks(this);
        }
    };

    /**
     * Flips between open and closed. The arrow points up while the popup is open; the dismiss
     * listener resets it to down when the popup closes any other way.
     */
    private void togglePopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            titleArrow.setImageDrawable(getResources().getDrawable(
                    com.obdera.med.exam.bank.R.drawable.arrow_down));
        } else {
            showPopup();
            titleArrow.setImageDrawable(getResources().getDrawable(
                    com.obdera.med.exam.bank.R.drawable.arrow_head_btn_up));
        }
    }

    /**
     * Rebuilds both popup lists on every open, so the latest majorGroups is shown. It then anchors
     * the popup below the divider and fades in the dark overlay.
     */
    private void showPopup() {
        setupPopupLists();
        popupWindow.showAsDropDown(divider);
        popupWindow.setAnimationStyle(-1);
        darkView.startAnimation(fadeInAnim);
        darkView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens DoQuestionActivity in question mode. The flag "from_chatper" sends the id as
     * chapterId; any other flag sends it as pointId. For example, a child click passes
     * "from_point", so the id goes under pointId.
     */
    private void startDoQuestion(String flag, String id) {
        Intent intent = new Intent(this, DoQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("model_doquestion", "do_question_mode");
        bundle.putString("key_from_where_doquestion", flag);
        if (flag.equals("from_chatper")) {
            bundle.putString("chapterId", id);
        } else {
            bundle.putString("pointId", id);
        }
        intent.putExtras(bundle);
        AnswerResultHelper.startActivityFromRight(intent, this);
    }

    /**
     * Must run after initListeners, because every view and the popupWindow used here are assigned
     * there.
     */
    @Override
    protected void initValues() {
        headButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        chapterList.setVisibility(View.VISIBLE);
        chapterList.setOnFreshListener(this);
        // Runs however the popup closes, by code or by an outside touch. It resets the arrow,
        // fades out the overlay and scrolls both lists back to the first row for the next opening.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleArrow.setImageDrawable(getResources().getDrawable(
                        com.obdera.med.exam.bank.R.drawable.arrow_down));
                darkView.startAnimation(fadeOutAnim);
                darkView.setVisibility(View.GONE);
                leftListView.setSelection(0);
                rightListView.setSelection(0);
            }
        });

        // Returning true consumes the click, so the list's default toggling does not run on top of
        // the manual expand and collapse below.
        chapterList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    // All other groups are collapsed, so at most one chapter is open. This matches
                    // points, which holds the children of a single chapter.
                    parent.expandGroup(groupPosition);
                    for (int i = 0; i < chapterAdapter.getGroupCount(); i++) {
                        if (groupPosition != i) {
                            chapterList.collapseGroup(i);
                        }
                    }
                    // The chapter id and subject are saved before any load. loadPoints callbacks
                    // and DataLoader retries read them back from AppPrefs.
                    String chapterId = chapters.get(groupPosition).getChapterId();
                    String major = chapters.get(groupPosition).getSubjectId();
                    AppPrefs.getInstance2().setChapterId(chapterId);
                    AppPrefs.getInstance2().setSubject(major);
                    // An empty subject on the chapter falls back to the current subject id.
                    String subjectId = StringUtils.isEmpty(major) ? PageExtra
                            .getCurrentSubjectId() : major;
                    // Outside practice mode, tapping a chapter opens LoginActivity instead, with
                    // this class name as the origin extra.
                    if (PageExtra.isPracticeMode()) {
                        if (NetworkUtil.isNetworkAvailable(activity)) {
                            // Old points are cleared and the list redrawn first, so the newly
                            // expanded chapter does not briefly show another chapter's points.
                            points.clear();
                            refreshChapterList();
                            // The key is the path plus chapter id plus user id; for example,
                            // chapter "12" and user "u1" give ".../getPointList.shtm12u1". A true
                            // check fetches over the network. Otherwise PointDao is read, and an
                            // empty result starts a DataLoader retry for points.
                            if (SignStorage.check(1,
                                    "/newApi/qzbank/version2.0/getPointList.shtm"
                                            + AppPrefs.getInstance2().getChapterId()
                                            + PageExtra.getUserId())) {
                                loadPoints(subjectId, chapterId, PageExtra.getUserId());
                            } else {
                                points = PointDao.getInstance().getPointsWithMasterLevelByChapter(
                                        chapterId);
                                if (points.size() == 0) {
                                    loadDataWithLoader(true);
                                } else {
                                    refreshChapterList();
                                }
                            }
                        } else {
                            // Offline, a downloaded subject reads all its points by chapter;
                            // otherwise the points with master level are read. An empty result
                            // shows a warning, but the list is still redrawn.
                            if (PointDao.getInstance().isSubjectDownloaded(subjectId)) {
                                points = PointDao.getInstance().getPointsByChapter(
                                        chapterId);
                            } else {
                                points = PointDao.getInstance().getPointsWithMasterLevelByChapter(
                                        chapterId);
                            }
                            if (points.size() == 0) {
                                CommonUtils.showToastRes(activity,
                                        R.drawable.tips_warning,
                                        R.string.please_online_fault);
                            }
                            refreshChapterList();
                        }
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("from_login_page",
                                ChooseCourseActivity.class.getSimpleName());
                        startActivity(intent);
                    }
                }
                return true;
            }
        });

        // childPosition indexes points directly, because only the expanded chapter's points are
        // held there.
        chapterList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                startDoQuestion("from_point",
                        points.get(childPosition).getPointId());
                return false;
            }
        });

        bannerPager.setOnPageChangeListener(new PageChangeListener());
        // The close button only hides the banner layout; the rotation scheduler is not touched
        // here.
        bannerCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideBanner();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    /**
     * Dispatches on the view id. The head button and the title id both toggle the popup.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case com.obdera.med.exam.bank.R.id.main_head_button:
                togglePopup();
                break;
            case com.obdera.med.exam.bank.R.id.public_title_right_button:
                // The ids are re-read from AppPrefs so a subject just chosen in the popup counts.
                // The exam box opens only when both ids are set.
                majorId = AppPrefs.getInstance2().getMajorId();
                subjectId = AppPrefs.getInstance2().getSubject();
                if (StringUtils.isEmpty(majorId) || StringUtils.isEmpty(subjectId)) {
                    Toast.makeText(activity, "请先选择辅导科目", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(this, ExamBoxActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                }
                break;

            case com.obdera.med.exam.bank.R.id.main_title_name:
                togglePopup();
                break;
            case com.obdera.med.exam.bank.R.id.main_image_button:
                // In practice mode this button opens LearnReportActivity; otherwise it opens
                // LoginActivity with this class as the origin.
                if (PageExtra.isPracticeMode()) {
                    intent = new Intent(this, LearnReportActivity.class);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("from_login_page",
                            ChooseCourseActivity.class.getSimpleName());
                }
                startActivity(intent);
                overridePendingTransition(R.anim.push_from_bottom,
                        R.anim.push_out_top);
                break;
        }

    }

    /**
     * SubjectAdapter was built on rightItems, so the list object must stay the same. Its contents
     * are replaced in place and the adapter is notified.
     */
    private void refreshRightList(List<ChoiceOption> list, SubjectAdapter rightAdapter) {
        rightItems.clear();
        rightItems.addAll(list); // 注意这里有技巧，而不能直接赋值
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the adapter on first use and afterwards passes it the current lists through
     * updateData. The null guards matter because callbacks and DAO reads assign these fields from
     * outside lists.
     */
    public void refreshChapterList() {
        if (chapters == null) {
            chapters = new ArrayList<ExamRecord>();
        }
        if (points == null) {
            points = new ArrayList<UserProfile>();
        }
        if (chapterAdapter == null) {
            chapterAdapter = new ChapterAdapter(activity, chapters, points, "");
            chapterList.setAdapter(chapterAdapter);
        } else {
            chapterAdapter.updateData(chapters, points);
        }
    }

    /**
     * The first change comes 1 second after start, then one every 2 seconds. The task runs off the
     * main thread and only posts to bannerHandler.
     */
    private void startBannerRotation() {
        bannerScheduler = Executors.newSingleThreadScheduledExecutor();
        // 每2秒变换一次轮播
        bannerScheduler.scheduleAtFixedRate(new BannerTask(), 1, 2,
                TimeUnit.SECONDS);
    }

    /**
     * Advances with wrap-around; for example, with 3 banners the index goes 0, 1, 2, 0.
     */
    private class BannerTask implements Runnable {

        @Override
        public void run() {
            // Locks on bannerPager so that updating the index and posting the message happen as
            // one step for this task.
            synchronized (bannerPager) {
                bannerIndex = (bannerIndex + 1) % (bannerViews.size());
                bannerHandler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * The adapter receives the bannerViews list, which buildBannerViews fills right after this in
     * onResult.
     */
    private void setupBannerAdapter() {
        bannerAdapter = new BannerAdapter(activity, banners, bannerViews);
        bannerPager.setAdapter(bannerAdapter);
    }

    /**
     * Sets up the global ImageLoader with a 12 MB LRU memory cache (12*1024*1024 = 12,582,912
     * bytes), an unlimited disk cache in the imagePath directory and 3 threads. With LIFO order,
     * the most recently requested image is loaded first.
     */
    private void initImageLoader() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), imagePath);// 获取到缓存的目录地址
        // 创建ImageLoader配置
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).memoryCache(new LruMemoryCache(12 * 1024 * 1024))
                .memoryCacheSize(12 * 1024 * 1024)
                .diskCacheSize(32 * 1024 * 1024).diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(cacheDir)).threadPoolSize(3)
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    // 轮播广告变换
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Dot highlighted last; it starts at 0, matching the first page.
         */
        private int lastPosition = 0;

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        /**
         * Keeps bannerIndex in step with manual swipes, so auto-rotation continues from the shown
         * page. It moves the highlight; for example, going from page 0 to 2 resets dot 0 and
         * highlights dot 2, and lastPosition becomes 2.
         */
        @Override
        public void onPageSelected(int position) {
            bannerIndex = position;
            dotViews.get(lastPosition).setBackgroundResource(
                    R.drawable.dot_normal);
            dotViews.get(position).setBackgroundResource(R.drawable.dot_focused);
            lastPosition = position;
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there. Every message
     * moves the pager to the current bannerIndex.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bannerPager.setCurrentItem(bannerIndex);
        }
    };

    private void checkBanner() {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            hideBanner();
            return;
        } else {
            hideBanner();
            return;
        }

    }

    /**
     * Makes one centre-cropped ImageView per banner, loads its image asynchronously and reveals
     * the dot at the same position. With no banners, a network warning toast is shown.
     */
    private void buildBannerViews() {
        if (banners != null && banners.size() > 0) {
            for (int i = 0; i < banners.size(); i++) {
                ImageView iv = new ImageView(this);
                imageLoader.displayImage(banners.get(i).getImageUrl(), iv, displayOptions);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bannerViews.add(iv);
                dotViews.get(i).setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtil.show(activity, "网络异常请稍后再试！");
        }
    }

    /**
     * On a non-empty list it replaces points and redraws, then saves the point-list key for the
     * chapter id stored in AppPrefs. An empty list or an error only shows a warning and leaves
     * points unchanged. dismissProgress runs first in both cases.
     */
    PointListRequest.PointCallback pointCallback = new PointListRequest.PointCallback() {
        @Override
        public void onPointsLoaded(List<UserProfile> list) {
            dismissProgress();
            if (!list.isEmpty()) {
                points = list;
                refreshChapterList();
                SignStorage.save("/newApi/qzbank/version2.0/getPointList.shtm"
                        + AppPrefs.getInstance2().getChapterId()
                        + PageExtra.getUserId());

            } else {
                CommonUtils.showToastRes(activity, R.drawable.tips_warning,
                        R.string.please_online_fault);
            }
        }

        @Override
        public void onError() {
            dismissProgress();
            CommonUtils.showToastRes(activity, R.drawable.tips_warning,
                    R.string.please_online_fault);
        }
    };

    // 加载知识点
    private void loadPoints(String subjectId, String chapterId,
                            String userId) {
        // The network is checked again here, because DataLoader retries call this method as well
        // as the chapter click.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            PointListRequest pr = new PointListRequest(activity, pointCallback,
                    subjectId, chapterId, userId);
            parseUploadResult("加载中...");
            pr.startRequest(null);
        } else {
            CommonUtils.showToastRes(activity, R.drawable.tips_warning,
                    R.string.please_online_fault);
        }
    }

    /**
     * On success, pull-to-refresh ends and reportNumber shows the saved subject's score. An empty
     * result shows a notice and empties the chapter list. Otherwise points are cleared and groups
     * collapsed before the new chapters are drawn, then the key of path plus subject plus user id
     * is saved. Both branches of the null check do the same after creating a list.
     */
    ChapterListRequest.ChapterListCallback chapterCallback = new ChapterListRequest.ChapterListCallback() {

        @Override
        public void onSuccess(List<ExamRecord> result) {
            chapterList.onRefreshComplete(true);
            dismissProgress();
            if (chapters != null) {
                reportNumber.setText(AppPrefs.getInstance2().getScore(
                        PageExtra.getUserId(), AppPrefs.getInstance2().getSubject()));
                if (result.isEmpty()) {
                    CommonUtils.showToastRes(activity, R.drawable.tips_warning,
                            R.string.chapter_null_data);
                    chapters = result;
                    refreshChapterList();
                } else {
                    chapters = result;
                    points.clear();
                    collapseChapters();
                    refreshChapterList();
                    SignStorage
                            .save("/newApi/qzbank/version2.0/getChapterList.shtm" + AppPrefs
                                    .getInstance2().getSubject()
                                    + PageExtra.getUserId());
                }
            } else {
                chapters = new ArrayList<ExamRecord>();
                if (result.isEmpty()) {
                    CommonUtils.showToastRes(activity, R.drawable.tips_warning,
                            R.string.chapter_null_data);
                    chapters = result;
                    refreshChapterList();
                } else {
                    chapters = result;
                    points.clear();
                    collapseChapters();
                    refreshChapterList();
                    SignStorage
                            .save("/newApi/qzbank/version2.0/getChapterList.shtm" + AppPrefs
                                    .getInstance2().getSubject()
                                    + PageExtra.getUserId());
                }
            }

        }

        @Override
        public void onError() {
            // Passing false reports a failed refresh to the list; the existing chapters and points
            // stay as they are.
            chapterList.onRefreshComplete(false);
            dismissProgress();
            CommonUtils.showToastRes(activity, R.drawable.tips_warning,
                    R.string.please_online_fault);
        }
    };

    /**
     * isRefresh is true only from onRefresh. In that case parseUploadResult is skipped and the
     * pull-to-refresh header stays the only indicator.
     */
    private void loadChapters(String majorId, String subjectId,
                              String userId, boolean isRefresh) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            ChapterListRequest chapter = new ChapterListRequest(activity,
                    chapterCallback, majorId, subjectId, userId);
            if (!isRefresh) {
                parseUploadResult("加载中...");
            }
            chapter.startRequest(null);
        } else {
            CommonUtils.showToastRes(activity, R.drawable.tips_warning,
                    R.string.please_online_fault);
        }
    }

    // *************************** 专业科目列表加载 ****************************
    MajorRequest.MajorCallback majorCallback = new MajorRequest.MajorCallback() {
        // On a non-null list it saves the major key and rebuilds majorGroups from MajorDao rather
        // than from the list argument. It then fills the popup if any groups exist. A null list or
        // an error only shows a warning.
        @Override
        public void onMajorsLoaded(List<ExamPaper> list) {
            dismissProgress();
            if (list != null) {
                SignStorage
                        .save("/newApi/qzbank/version2.0/getMajorAndSubject.shtm");
                loadMajorsFromCache();
                if (majorGroups != null && majorGroups.size() > 0) {
                    setupPopupLists();
                }
            } else {
                CommonUtils.showToastRes(activity, R.drawable.tips_warning,
                        R.string.please_online_fault);
            }
        }

        @Override
        public void onError() {
            dismissProgress();
            CommonUtils.showToastRes(activity, R.drawable.tips_warning,
                    R.string.please_online_fault);
        }
    };

    /**
     * isFirst true always sends a request. isFalse waits for SignStorage.check(1, key) to return
     * true, or else falls back to MajorDao. Offline, it does nothing.
     */
    private void fetchMajors(boolean isFirst) {
        if (!NetworkUtil.isNetworkAvailable(activity))
            return;
        if (isFirst) {
            MajorRequest majorRequest = new MajorRequest(activity,
                    majorCallback);
            parseUploadResult("加载中...");
            majorRequest.startRequest((RequestQueue) null);
        } else {
            // 若有更新，走服务器请求
            if (SignStorage.check(1, "/newApi/qzbank/version2.0/getMajorAndSubject.shtm")) {
                MajorRequest majorRequest = new MajorRequest(activity,
                        majorCallback);
                parseUploadResult("加载中...");
                majorRequest.startRequest((RequestQueue) null);
            } else {
                loadLocalMajors();
            }
        }

    }

    // 拼装科目数据
    private List<QuestionGroup> buildCourses(List<ExamPaper> majors,
                                             List<ExamPaper> subjects) {
        // Each major scans every subject and keeps those whose major id equals its own. For
        // example, majors A and B with subjects (s1, A), (s2, B) and (s3, A) give A: [s1, s3] and
        // B: [s2]. If either list is null, the result is empty.
        List<QuestionGroup> list = new ArrayList<QuestionGroup>();
        if (majors != null && subjects != null) {
            for (int i = 0; i < majors.size(); i++) {
                QuestionGroup group = new QuestionGroup();
                List<ChoiceOption> subs = new ArrayList<ChoiceOption>();
                String major = majors.get(i).getMajorId();
                group.setTitle(majors.get(i).getMajorName());
                group.setSubtitle(major);
                for (int j = 0; j < subjects.size(); j++) {
                    ChoiceOption option = new ChoiceOption();
                    if (subjects.get(j).getMajorId().equals(major)) {
                        option.setSubjectId(subjects.get(j).getSubjectId());
                        option.setSubjectName(subjects.get(j).getSubjectName());
                        subs.add(option);
                    }
                }
                group.setItems(subs);
                list.add(group);
            }
        }
        return list;
    }

    /**
     * Only code "1" with at least one entry builds the carousel: adapter first, then views and
     * dots, then rotation. Every other case hides the banner layout.
     */
    @Override
    public void onResult(String code, String message, List<CourseInfo> info) {
        if (code.equals("1")) {
            if (info.size() > 0) {
                banners = info;
                setupBannerAdapter();
                buildBannerViews();
                startBannerRotation();
            } else {
                hideBanner();
            }
        } else if (code.equals("0")) {
            hideBanner();
        } else if (code.equals("-1")) {
            hideBanner();
        } else {
            hideBanner();
        }
    }

    /**
     * Only a visible layout is changed. Calling this again once it is gone has no effect.
     */
    private void hideBanner() {
        if (bannerLayout.getVisibility() == View.VISIBLE) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds fresh adapters on each call. The right list starts with the subjects of the major at
     * the saved major position, so that position must be inside majorGroups. With no groups, it
     * only warns, and only while the popup is showing.
     */
    public void setupPopupLists() {
        if (majorGroups != null && majorGroups.size() > 0) {
            final MajorAdapter leftAdapter = new MajorAdapter(this, majorGroups);
            leftListView.setAdapter(leftAdapter);

            rightItems = new ArrayList<>();
            final List<ChoiceOption> list = majorGroups.get(AppPrefs.getInstance2().getMajorPosition()).getItems();
            rightItems.addAll(list);
            final SubjectAdapter rightAdapter = new SubjectAdapter(this,
                    rightItems);
            rightListView.setAdapter(rightAdapter);

            // A major without subjects just closes the popup, and clicking the already highlighted
            // major does nothing. The check icon shows only when the clicked major is the saved
            // one, so the saved subject's mark does not appear under another major.
            leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    List<ChoiceOption> list = majorGroups.get(position)
                            .getItems();
                    if (list == null || list.size() == 0) {
                        popupWindow.dismiss();
                        return;
                    }
                    MajorAdapter adapter = ((MajorAdapter) parent.getAdapter());
                    if (adapter.getSelectedIndex() == position) {
                        return;
                    }

                    if (AppPrefs.getInstance2().getMajorPosition() == position) {
                        rightAdapter.setShowCheckIcon(true);
                    } else {
                        rightAdapter.setShowCheckIcon(false);
                    }

                    adapter.setSelectedIndex(position);
                    adapter.notifyDataSetChanged();
                    refreshRightList(list, rightAdapter);
                }
            });

            // The subject is looked up in the major currently highlighted in leftAdapter, not in
            // the saved one. Groups are collapsed and the popup closed before the selection is
            // saved and chapters load.
            rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    SubjectAdapter adapter = ((SubjectAdapter) parent
                            .getAdapter());
                    adapter.notifyDataSetChanged();
                    // 重置所有展开的章节
                    collapseChapters();
                    popupWindow.dismiss();
                    int categoryIndex = leftAdapter.getSelectedIndex();
                    String major = majorGroups.get(categoryIndex)
                            .getSubtitle();
                    String subject = majorGroups
                            .get(categoryIndex).getItems()
                            .get(position).getSubjectId();
                    AppPrefs.getInstance2().getMajor();
                    String subjectName = majorGroups.get(categoryIndex)
                            .getItems().get(position).getSubjectName();
                    titleView.setText(subjectName);
                    AppPrefs.getInstance2().setSubjectName(subjectName);
                    AppPrefs.getInstance2().setMajor(major);
                    AppPrefs.getInstance2().setSubject(subject);
                    // The subject id is also stored as PageExtra's current subject id, which chapter
                    // clicks fall back to when a chapter has no subject.
                    PageExtra.setCurrentSubjectId(subject);
                    AppPrefs.getInstance2().setSubjectPosition(position);
                    AppPrefs.getInstance2().setMajorPosition(categoryIndex);
                    adapter.setSelectedIndex(position);
                    // The network is used only when the chapter-list key for this subject and user
                    // passes the check and a connection exists. Otherwise ChapterDao is read,
                    // which may itself start a DataLoader retry.
                    if (SignStorage.check(1, "/newApi/qzbank/version2.0/getChapterList.shtm"
                            + subject + PageExtra.getUserId())
                            && NetworkUtil.isNetworkAvailable(activity)) {
                        loadChapters(major, subject, PageExtra.getUserId(),
                                false);
                    } else {
                        loadChaptersFromCache(subject);
                    }
                    AppPrefs.getInstance2().setMajorId(major);
                    AppPrefs.getInstance2().setSubject(subject);
                    reportNumber.setText(AppPrefs.getInstance2().getScore(
                            PageExtra.getUserId(), AppPrefs.getInstance2().getSubject()));
                }
            });
        } else if (popupWindow.isShowing()) {
            ToastUtil.show(activity, "网络异常请稍后再试！");
        }
    }

    /**
     * When the back key arrives and super.onKeyUp for the same event returns false, the exit
     * dialog is shown and the key is consumed. All other keys go to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = super.onKeyUp(keyCode, event);
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && !isHandle) {
            showExitDialog();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * The left button confirms exit and the right button cancels; cancel and dismiss do nothing.
     */
    private void showExitDialog() {
        ExamBaseDialogFragment dialog = new ExamBaseDialogFragment();
        dialog.setTitle("提示", 0);
        dialog.setContent("是否关闭应用程序？", 0);
        dialog.setLeftButton("确定", 0);
        dialog.setRightButton("取消", 0);
        dialog.setOnDialogActionListener(new ExamBaseDialogFragment.OnDialogActionListener() {

            @Override
            public void onRightClick() {
            }

            // In practice mode it stops the second download pool and marks unfinished downloads as
            // failed, then stops AppService and adds this session to the stored learning time.
            // Logout runs in every case.
            @Override
            public void onLeftClick() {
                // 退出时停掉下载
                if (PageExtra.isPracticeMode()) {
                    TaskPoolManager.getSecondPool().shutdown();
                    DownloadDao.getInstance().markUnfinishedAsFailed();
                    // A failure to stop the service is only printed, so the time bookkeeping and
                    // logout still run.
                    try {
                        getApplicationContext().stopService(
                                new Intent(
                                        getApplicationContext(),
                                        AppService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppPrefs appPrefs = AppPrefs.getInstance2();
                    long startTime = appPrefs
                            .getAppStartTime(PageExtra.getUserId());
                    long endTime = System.currentTimeMillis();
                    // Session seconds are added to the stored total; for example, a start at
                    // 1,000,000 ms and an end at 1,090,000 ms give 90 s, turning a saved 300 into
                    // 390.
                    long lastTime = (endTime - startTime) / 1000;
                    // 设置用户的最新学习时长
                    lastTime = lastTime
                            + appPrefs.getLastLearnTime(appPrefs.getUid());
                    appPrefs.setLastLearnTime(appPrefs.getUid(), lastTime);
                }
                SignUtils.logout(activity);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(getSupportFragmentManager(), "startExamDialog");
    }

    /**
     * Warns and keeps the old majorGroups only when both local lists are empty. If either one has
     * data, the groups are rebuilt.
     */
    private void loadLocalMajors() {
        List<ExamPaper> majors = MajorDao.getInstance().getMajors();
        List<ExamPaper> subjects = MajorDao.getInstance().getSubjects();
        if ((majors == null || majors.isEmpty()) && (subjects == null || subjects.isEmpty())) {
            CommonUtils.showToastRes(activity, R.drawable.tips_warning,
                    R.string.local_data_none);
        } else {
            majorGroups = buildCourses(majors, subjects);
        }
    }

    /**
     * Online, it reloads chapters for the saved major and subject without the progress text.
     * Offline, it ends the refresh at once and reads the cache for the subjectId field.
     */
    @Override
    public void onRefresh() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            loadChapters(AppPrefs.getInstance2().getMajorId(),
                    AppPrefs.getInstance2().getSubject(), PageExtra.getUserId(),
                    true);
        } else {
            chapterList.onRefreshComplete(false);
            loadChaptersFromCache(subjectId);
        }
    }

    /**
     * Closes every group. Before the adapter exists, this does nothing.
     */
    private void collapseChapters() {
        if (chapterAdapter != null) {
            for (int i = 0; i < chapterAdapter.getGroupCount(); i++) {
                chapterList.collapseGroup(i);
            }
        }
    }

    /**
     * Refreshes the score shown for the saved subject each time the screen returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reportNumber.setText(AppPrefs.getInstance2().getScore(
                PageExtra.getUserId(), AppPrefs.getInstance2().getSubject()));
    }

    /**
     * Replaces chapters with the cached ones for the subject. When none exist, the adapter is
     * cleared if present, a DataLoader retry for chapters starts, and a warning is shown and
     * logged.
     */
    private void loadChaptersFromCache(String subject) {
        chapters = ChapterDao.getInstance().getChapters(subject);
        if (chapters != null && !chapters.isEmpty()) {
            refreshChapterList();
        } else {
            chapters = new ArrayList<ExamRecord>();
            if (chapterAdapter != null) {
                points.clear();
                chapterAdapter.updateData(chapters, points);
            }
            loadDataWithLoader(false);
            CommonUtils.showToastRes(activity, R.drawable.tips_warning,
                    R.string.please_online_fault);
            Logger2.info("initData", "chapterList 本地数据为空");
        }
    }

    /**
     * Unlike loadLocalMajors, this does not check for empty data; empty DAO results give an empty
     * majorGroups.
     */
    private void loadMajorsFromCache() {
        majorGroups = buildCourses(MajorDao.getInstance().getMajors(),
                MajorDao.getInstance().getSubjects());
    }

    /**
     * @param flag true 重新加载知识点，false 重新加载章节
     */
    private void loadDataWithLoader(final boolean flag) {
        // Runs DataLoader for the current AppPrefs ids. Its callback either retries the network
        // load or falls back to an empty, collapsed list with a notice.
        DataLoader dataLoader = new DataLoader(activity,
                new DataLoader.LoadCallback() {
                    @Override
                    public void onReady(int status) {
                        // Status 1 retries over the network: points when flag is true, chapters when
                        // false. Any other status collapses the list and shows the empty-points
                        // notice.
                        if (status == 1) {
                            if (flag) {
                                loadPoints(AppPrefs.getInstance2().getSubject(),
                                        AppPrefs.getInstance2().getChapterId(),
                                        PageExtra.getUserId());
                            } else {
                                loadChapters(AppPrefs.getInstance2().getMajorId(),
                                        AppPrefs.getInstance2().getSubject(),
                                        PageExtra.getUserId(), false);
                            }
                        } else {
                            collapseChapters();
                            CommonUtils.showToastRes(activity,
                                    R.drawable.tips_warning,
                                    R.string.point_null_data);
                            refreshChapterList();
                        }
                    }

                    @Override
                    public void onFailed(int status, String message) {
                        // The message is not used here. Only a warning toast is shown.
                        CommonUtils.showToastRes(activity, R.drawable.tips_warning,
                                R.string.please_online_fault);
                    }
                });
        // Starts loading; the outcome arrives only through onReady or onFailed above.
        dataLoader.load();
    }
}
