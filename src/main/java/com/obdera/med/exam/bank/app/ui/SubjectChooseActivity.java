/*
 * Shows the subjects of the saved major as tabs over a ViewPager and keeps the selected subject's
 * id in AppPrefs, starting with the first one. initData reads the saved major id, and
 * initListeners inflates the layout and builds the pager from that id, so initData has to run
 * first. The title-bar menu icon opens the exam box, an upgrade check runs when its cache key is
 * due, and the back key opens an exit dialog. Confirming exit for a logged-in user stops downloads
 * and the background service and adds the session length to the stored learn time before the app
 * exits.
 */
package com.obdera.med.exam.bank.app.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.account.SignStorage;
import com.obdera.frame.analysis.AppService;
import com.obdera.frame.callback.StringCallback;
import com.obdera.frame.callback.StringsCallback;
import com.obdera.frame.device.SignUtils;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.upgrade.UpgradeManager;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.adapter.SubjectPagerAdapter;
import com.obdera.med.exam.bank.app.dao.MajorDao;
import com.obdera.med.exam.bank.app.entity.ExamPaper;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.fragment.SubjectFragmentCache;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.box.db.DownloadDao;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.med.exam.bank.box.ui.MyBaseActivity;
import com.obdera.med.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.med.exam.bank.permison.PermissionHelper;
import com.obdera.med.exam.bank.permison.listener.PermissionCallback;
import com.obdera.med.exam.bank.widget.indicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 科目fragment所在的界面
 */
public class SubjectChooseActivity extends MyBaseActivity implements
        ViewPager.OnPageChangeListener {
    private String logTag = "SubjectChooseActivity";
    private ViewPager subjectPager;
    private SubjectPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private List<ExamPaper> subjectList;
    private TabPageIndicator tabIndicator;
    private ImageView rightIcon;
    private ImageView leftIcon;
    private TextView titleText;
    private UpgradeManager upgradeManager;
    private String lastMajorId;

    @Override
    protected void initData() {
        // The fragment cache is cleared here and again in onDestroy, so subject fragments from an
        // earlier instance are not reused.
        SubjectFragmentCache.clearAll();
        fragments = new ArrayList<>();
        lastMajorId = AppPrefs.getInstance2().getMajorId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //请求读取手机状态和存储的权限
        PermissionHelper.requestPermissions(this, new PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }
        }, getString(R.string.permission_storeage_and_phone_state_title),
                getString(R.string.permission_storeage_and_phone_state_content), Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    @Override
    protected void initListeners() {
        // Every findViewById below depends on this setContentView coming first.
        setContentView(R.layout.activity_subject_choose);
        initBaseViews();
        Logger2.debug(logTag, "lastMajorID = " + lastMajorId);
        // This can be null or empty; the checks below then hide the indicator and leave the saved
        // subject id unchanged, while the adapter still receives the list as it is.
        subjectList = MajorDao.getInstance().getSubjectsByMajor(lastMajorId);
        initBaseData();
        rightIcon = (ImageView) findViewById(R.id.public_title_right);
        rightIcon.setImageResource(R.drawable.menu);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(this);
        leftIcon = (ImageView) findViewById(R.id.public_title_left);
        leftIcon.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.public_title);
        if (!StringUtils.isEmpty(AppPrefs.getInstance2().getMajorName()))
            titleText.setText(AppPrefs.getInstance2().getMajorName());
        titleText.setVisibility(View.VISIBLE);
        tabIndicator = (TabPageIndicator) findViewById(R.id.subjcet_indicator);
        subjectPager = (ViewPager) findViewById(R.id.subject_pager);
        pagerAdapter = new SubjectPagerAdapter(getSupportFragmentManager(), subjectList, getApplicationContext());
        subjectPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby subject tabs does not rebuild their fragments.
        subjectPager.setOffscreenPageLimit(3);
        subjectPager.setCurrentItem(0);
        if (subjectList != null && subjectList.size() != 0) {
            tabIndicator.setViewPager(subjectPager);
        } else {
            tabIndicator.setVisibility(View.GONE);
        }
        if (subjectList != null && subjectList.size() != 0)
            AppPrefs.getInstance2().setSubjectId(subjectList.get(0).getSubjectId());
        tabIndicator.setOnPageChangeListener(this);
        //开启升级管理器
        upgradeManager = new UpgradeManager(activity, true);
        //升级回调
        upgradeManager.setResultCallback(new StringsCallback() {
            @Override
            public void onResults(String... args) {
                if (args != null) {
                    for (String upgradeInfo : args) {
                        Logger2.info(logTag, "未升级，升级信息：" + upgradeInfo);
                    }
                }
            }
        });
        upgradeManager.setErrorCallback(new StringCallback() {
            @Override
            public void onResult(String error) {
                Logger2.error(logTag, "未升级，" + error);
            }
        });

        //缓存过期时请求升级
        if (SignStorage.check(3, UpgradeManager.CACHE_KEY)) {
            upgradeManager.checkUpgrade();
        } else {
            Logger2.info(logTag, "缓存未过期不请求升级");
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // arg0 is the page index, which follows the order of the subjectList the adapter was built
        // from; this keeps the saved subject id equal to the visible tab.
        AppPrefs.getInstance2().setSubjectId(subjectList.get(arg0).getSubjectId());
        Logger2.debug(logTag, "读取当前sp中保存的subjectID = " + AppPrefs.getInstance2().getSubjectId());
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubjectFragmentCache.clearAll();
    }

    @Override
    public void onBackPressed() {
        subjectList.clear();
        finish();
        this.overridePendingTransition(R.anim.trans_to_left,
                R.anim.trans_to_right);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.public_title_right:
                Logger2.debug(logTag, "读取当前sp中保存的subjectID = " + AppPrefs.getInstance2().getSubjectId());
                Intent intent = new Intent(this, ExamBoxActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }

    /**
     * 返回键未被处理时弹出退出确认框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The flag comes from the base class's onKeyUp. Only an unhandled back key opens the
        // dialog and is consumed; other keys go to the normal onKeyDown.
        boolean handled = super.onKeyUp(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK && !handled) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示退出app的dialog
     */
    private void showExitDialog() {
        ExamBaseDialogFragment exitDialog = new ExamBaseDialogFragment();
        exitDialog.setTitle("提示", 0);
        exitDialog.setContent("是否关闭应用程序？", 0);
        // The left button confirms exit and the right one cancels; cancel and dismiss do nothing.
        exitDialog.setLeftButton("确定", 0);
        exitDialog.setRightButton("取消", 0);
        exitDialog.setOnDialogActionListener(new ExamBaseDialogFragment.OnDialogActionListener() {

            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {

                // Cleanup runs only for a logged-in session; SignUtils.exitApp is called either
                // way.
                if (PageExtra.isLogin()) {
                    /** 退出应用时, 停止下载 */
                    TaskPoolManager.getSecondPool().stopAll();
                    // stopAll halts the second task pool before the unfinished download rows are
                    // updated.
                    DownloadDao.getInstance().markUnfinishedAsFailed();
                    try {
                        // The service stop is wrapped so that a failure there does not block
                        // recording the learn time and exiting.
                        getApplicationContext().stopService(
                                new Intent(getApplicationContext(),
                                        AppService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 退出应用时, 记录登陆时长
                    AppPrefs prefs = AppPrefs.getInstance2();
                    // Seconds since the stored start time are added to the running total. Example:
                    // a start 1,800,000 ms before now gives 1800 s, so a total of 600 becomes
                    // 2400. The start time is looked up by PageExtra's uid and the total by the
                    // uid in AppPrefs; SplashActivity's online login sets the two to the same
                    // value and later sends this total through recordLoginTime.
                    long timeFromLastStart = (System.currentTimeMillis() - prefs
                            .getAppStartTime(PageExtra.getUid())) / 1000;
                    long lastLearnTime = prefs.getLastLearnTime(prefs.getUid())
                            + timeFromLastStart;
                    prefs.setLastLearnTime(prefs.getUid(), lastLearnTime);
                }

                SignUtils.exitApp(activity);
            }

            @Override
            public void onCancel() {
            }
        });
        exitDialog.show(getSupportFragmentManager(), "startExamDialog");
    }
}
