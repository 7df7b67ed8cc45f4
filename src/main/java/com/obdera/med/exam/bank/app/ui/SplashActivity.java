/*
 * Decides where the app goes after launch. It first shows the privacy-consent screen if consent is
 * missing. When online, it then runs a token check through DataLoader that refreshes honor and
 * major/subject data, followed by a version check that either shows the guide and deletes the
 * database or tries to sign in the last user. Sign-in goes through messageHandler: MSG_LOGIN sends
 * a Volley login request, MSG_LOCAL_LOGIN marks the saved user as logged in offline, and
 * MSG_SKIP_LOGIN continues without a user. Each of these paths ends in enterNextPage, which opens
 * subject choice or major selection and finishes the splash; currentUser is the state shared
 * between the saved-user lookup, the handler and the login listeners.
 */
package com.obdera.med.exam.bank.app.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.analysis.Analysis;
import com.obdera.analysis.util.Md5Util;
import com.obdera.frame.account.SignStorage;
import com.obdera.frame.account.LoginRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.SignUtils;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.app.dao.HonorDao;
import com.obdera.med.exam.bank.app.dao.UserDao;
import com.obdera.med.exam.bank.app.prefs.AppConstants;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.request.HonorInfoRequest;
import com.obdera.med.exam.bank.app.request.MajorRequest;
import com.obdera.med.exam.bank.app.request.SaveUserTimeRequest;
import com.obdera.med.exam.bank.app.entity.ExamPaper;
import com.obdera.med.exam.bank.app.entity.LoginRecord;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.app.utils.DataLoader;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.app.utils.ScreenUtils;
import com.obdera.med.exam.bank.box.entity.HornorInfo;
import com.obdera.med.exam.bank.box.task.HonorTask;
import com.obdera.med.exam.bank.exam.task.QuestionSyncTask;
import com.obdera.med.exam.bank.jpush.util.MessageCounter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动页
 */
public class SplashActivity extends AppBaseSplashActivity implements MajorRequest.MajorCallback {
    /**
     * Message codes handled by messageHandler; checkLocalLogin sends exactly one of them per run.
     */
    public static final int MSG_LOGIN = 110;
    public static final int MSG_LOCAL_LOGIN = 111;
    public static final int MSG_SKIP_LOGIN = 112;
    private Handler messageHandler;
    /**
     * Saved account set by parseAdResponse, holding the decrypted password once that method
     * returns true; MSG_LOGIN, MSG_LOCAL_LOGIN and the login success listener read it, and each is
     * only reached after that true result.
     */
    private LoginRecord currentUser;
    private UserDao userParser;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initData() {
        super.initData();
        // The handler is built here, before any routing step can post a message to it.
        initMessageHandler();
        execute(new DbOpenHelper(activity));
        userParser = new UserDao();
    }

    /**
     * 缓存过期时请求荣誉榜信息
     */
    private void recordLaunch() {
        // The key is saved only in onSuccess, so after a failed request the check still passes on
        // a later launch and the request is retried.
        if (SignStorage.check(7, "/newApi/qzbank/version2.0/getHonorInfo.shtm"))
            new HonorTask(this, new HonorTask.HonorCallback() {
                @Override
                public void onSuccess(HornorInfo info) {
                    SignStorage.save("/newApi/qzbank/version2.0/getHonorInfo.shtm");
                }

                @Override
                public void onError() {

                }
            }).startRequest(null);
    }


    /**
     * 读取本地保存的用户并解密其密码
     **/
    private boolean parseAdResponse(String name) {
        // Returns true only when a user row exists for the name and its password decrypts without
        // an exception; if decryption throws, currentUser is still set but keeps the stored
        // password value and false is returned.
        boolean isValid = false;
        currentUser = userParser.findUserById(name);
        if (currentUser != null) {
            try {
                String newPass = CryptoUtil.decrypt(AppConstants.currentPackage, currentUser.getPassword());
                currentUser.setPassword(newPass);
                isValid = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isValid;
    }


    /**
     * 本地自动登陆
     */
    private void checkLocalLogin() {
        String name = PageExtra.getLastUid();
        // 本地账号有效时, 有网络则请求登陆, 否则按本地登录处理
        if (StringUtils.isNotEmpty(name) && parseAdResponse(name)) {
            if (NetworkUtil.isConnected(activity)) {
                // MSG_LOGIN leads to requestLogin, which checks the network again before sending
                // anything.
                messageHandler.sendEmptyMessage(MSG_LOGIN);
            } else {
                messageHandler.sendEmptyMessage(MSG_LOCAL_LOGIN);
            }
        } else {
            messageHandler.sendEmptyMessage(MSG_SKIP_LOGIN);
        }
    }

    private void checkAppVersion() {
        new DataLoader(activity, new DataLoader.LoadCallback() {
            @Override
            public void onReady(int status) {
                // Runs only when DataLoader reports the token ready; onFailed exits the app
                // instead of routing on.
                recordLaunch();
                // Honor data is requested separately whenever HonorDao holds none, independent of
                // the cache check inside recordLaunch.
                if (!HonorDao.getInstance().hasHonors())
                    requestHonorInfo();
                if (SignStorage.check(7, "/newApi/qzbank/version2.0/getMajorAndSubject.shtm")) {
                    // The key is saved as soon as the request starts, not on its result, so a
                    // failed major request is not repeated until SignStorage.check passes again;
                    // routing then continues from that request's callbacks instead of here.
                    loadMajorAndSubject();
                    SignStorage.save("/newApi/qzbank/version2.0/getMajorAndSubject.shtm");
                } else
                    routeByVersion();
            }

            @Override
            public void onFailed(int status, String message) {
                SignUtils.exitApp(activity);
            }
        }).load();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * 请求网络数据,获得major和subject对应关系
     */
    private void loadMajorAndSubject() {
        // routeByVersion runs from both onMajorsLoaded and onError, so startup goes on whether the
        // request succeeds or fails.
        new MajorRequest(ModelApplication.mContext, new MajorRequest.MajorCallback() {
            @Override
            public void onMajorsLoaded(List<ExamPaper> list) {
                routeByVersion();
            }

            @Override
            public void onError() {
                routeByVersion();
            }
        }).startRequest((RequestQueue) null);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * 隐私授权页返回后的处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the privacy screen started in jumpToMain. Result 2 re-enters
        // jumpToMain, which checks consent again before routing; result 3 closes the splash; any
        // other result leaves the splash open with no further step.
        if (1 == requestCode) {
            if (2 == resultCode) {
                jumpToMain();
            } else if (3 == resultCode) {
                finish();
            }
        }
    }

    @Override
    protected void jumpToMain() {
        // When offline, the token check and data refresh are skipped and routing goes straight to
        // the version check.
        if (!AppPrefs.getInstance2().isPrivacyAllowed()) {
            startActivityForResult(new Intent(this, AllowPrivacyPrivilegesActivity.class), 1);
        } else {
            if (NetworkUtil.isConnected(activity)) {
                checkAppVersion();
            } else {
                routeByVersion();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onMajorsLoaded(List<ExamPaper> majors) {
        if (majors != null && majors.size() > 0) {
            Logger2.info(tag, "启动页面--获得major和subject成功");
        }
    }

    @Override
    public void onError() {

    }

    /**
     * 判断当前版本状态，跳转到登录或引导页
     */
    private void routeByVersion() {
        // Falls back to 1 when the package lookup throws, so the comparison below still runs.
        int oldVersion = 1;
        try {
            oldVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        // 当有版本更新
        if (AppPrefs.getInstance2().getVersion() != oldVersion) {
            // Example: stored version 5 and installed versionCode 6 stores 6, opens the guide,
            // finishes the splash and deletes the database in the background, skipping login
            // entirely; the next launch finds 6 stored and goes to checkLocalLogin.
            AppPrefs.getInstance2().setVersion(oldVersion);
            intent.setClass(this, GuideActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
            CommonUtils.deleteDatabaseAsync(this);
        } else {
            checkLocalLogin();
        }
    }


    /**
     * 同步试题箱的数据
     */
    public void startAppService() {
        // QuestionSyncTask.execute is called from a new thread rather than from the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new QuestionSyncTask(ModelApplication.mContext, 4).execute();
            }
        }).start();
    }

    /**
     * 请求服务器,登录APP
     */
    private void requestLogin() {
        // Connectivity is checked again because it may have dropped since checkLocalLogin;
        // offline, enterNextPage runs directly and the login flag is left unchanged.
        if (NetworkUtil.isConnected(activity)) {
            String name = currentUser.getUserName();
            String pwd = currentUser.getPassword();
            // The request goes on the application's shared Volley queue; its outcome arrives in
            // loginSuccessListener or loginErrorListener, and both call enterNextPage.
            BaseApplication.getInstance().getRequestQueue().add(
                    new LoginRequest(ModelApplication.mContext, name, pwd, loginErrorListener, loginSuccessListener));
            return;
        }
        enterNextPage();
    }

    Response.Listener<ContentValues> loginSuccessListener = new Response.Listener<ContentValues>() {

        @Override
        public void onResponse(ContentValues result) {
            Logger2.debug("loginSuccessListener", "onResponse");
            // 服务器返回结果
            if (result != null && result.size() > 0) {
                // Only code "0" signs the user in: it stores uid, sid and name in PageExtra,
                // persists the uid and avatar, enables message counting and posts the saved learn
                // time through recordLoginTime. Every other code, or an empty result, sets the
                // login flag false; "-12" and "-18" also show an error toast.
                String flag = (String) result.get("code");
                if ("0".equals(flag)) {
                    PageExtra.setUid((String) result.get("uid"));
                    PageExtra.setUserName(currentUser.getUserName());
                    PageExtra.setSid((String) result.get("sid"));
                    PageExtra.setLogin(true);
                    AppPrefs.getInstance2().setUid(PageExtra.getUid());
                    AppPrefs.getInstance2().saveHeadImage((String) result.get("uid"), (String) result.get("imgurl"));
                    MessageCounter.setEnabled(ModelApplication.mContext, true);
                    CommonUtils.requestOfflineUseTime(ModelApplication.mContext);
                    Analysis.loginUser((String) result.get("uid"),
                            currentUser.getUserName());

                    recordLoginTime("" + result.get("uid"));
                } else if ("-4".equals(flag)) {
                    PageExtra.setLogin(false);
                } else if ("-1".equals(flag)) {
                    PageExtra.setLogin(false);
                } else if ("-5".equals(flag)) {
                    PageExtra.setLogin(false);
                } else if ("-12".equals(flag)) {
                    Analysis.preventUserLogin((String) result.get("uid"),
                            currentUser.getUserName());
                    CommonUtils.showToastRes(ModelApplication.mContext, R.drawable.tips_error, R.string.login_error_third_device);
                    PageExtra.setLogin(false);
                } else if ("-18".equals(flag)) {
                    CommonUtils.showToastRes(ModelApplication.mContext, R.drawable.tips_error, R.string.login_error_device);
                    PageExtra.setLogin(false);
                } else
                    PageExtra.setLogin(false);
            } else
                PageExtra.setLogin(false);
            // Navigation and the question sync follow every server response, whether login
            // succeeded or not; the error listener below navigates but does not start the sync.
            enterNextPage();
            startAppService();
        }
    };

    Response.ErrorListener loginErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger2.debug("loginErrorListener", "onErrorResponse");
            // A network or server error is handled like a rejected login, so the user continues
            // logged out.
            PageExtra.setLogin(false);
            enterNextPage();
        }
    };

    private void recordLoginTime(final String uid0) {
        // Sends, as a decimal string, the learn time accumulated in prefs for this uid;
        // SubjectChooseActivity's exit dialog adds to that total.
        long timestamp = AppPrefs.getInstance2().getLastLearnTime(uid0);
        SaveUserTimeRequest mRequest = new SaveUserTimeRequest(ModelApplication.mContext, uid0, timestamp + "");
        mRequest.execute((RequestQueue) null);
    }

    private void requestHonorInfo() {
        Map<String, String> paramMap = new HashMap<>();
        String url = AppProperties.getMemberApi() + "/newApi/qzbank/version3.1/getHonorInfoNew.shtm";
        String timeStamp = DateUtils.formatDate(new Date());
        String appVersion = AppInfo.getVersionName(this);
        String ltime = PageExtra.getLoginTime();
        // Signature built from the literal "1", app version, timestamp, personal key and current subject id, in
        // that order; the server presumably checks this exact order.
        String pkey = Md5Util.md5("1" + appVersion + timeStamp + AppProperties.getPersonalKey() + PageExtra.getCurrentSubjectId());

        paramMap.put("time", timeStamp);
        paramMap.put("pkey", pkey);
        paramMap.put("ltime", ltime);
        // platformSource is the same literal "1" that leads the pkey string; time and version are
        // also sent in clear, while the personal key and subject id appear only inside the hash.
        paramMap.put("platformSource", 1 + "");
        paramMap.put("version", appVersion);

        String uri = ScreenUtils.buildUrl(url, paramMap);

        Logger2.info("ExamShareDialogFragment", "URI=" + uri);
        Logger2.info("ExamShareDialogFragment", "platformSource=" + 1 + "");
        Logger2.info("ExamShareDialogFragment", "version=" + appVersion);
        Logger2.info("ExamShareDialogFragment", "time=" + timeStamp);

        HonorInfoRequest request = new HonorInfoRequest(uri);
        request.request();
    }

    private void enterNextPage() {
        // A non-empty saved major name opens subject choice; an empty one opens MajorSelect. The
        // splash always finishes afterwards, so Back cannot return to it.
        if (StringUtils.isNotEmpty(AppPrefs.getInstance2().getMajorName())) {
            Intent subjectIntent = new Intent(this, SubjectChooseActivity.class);
            startActivity(subjectIntent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MajorSelect.class);
            startActivity(intent);
        }
        finish();
    }

    private void initMessageHandler() {
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOGIN:
                        requestLogin();
                        break;
                    case MSG_LOCAL_LOGIN:
                        // Marks the saved user as logged in from local data only: the uid comes
                        // from the last uid and no sid is set, because no server was contacted.
                        PageExtra.setLogin(true);
                        PageExtra.setUid(PageExtra.getLastUid());
                        PageExtra.setUserName(currentUser.getUserName());
                        enterNextPage();
                        break;
                    case MSG_SKIP_LOGIN:
                        enterNextPage();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on the splash so the key cannot interrupt routing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
