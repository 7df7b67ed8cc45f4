/*
 * Settings screen that shows the user's name and avatar, flips two stored preferences, opens
 * related screens and runs the avatar-change flow. initListeners looks up every view and initViews
 * then points each click at onClick, so the lookups must come first. onResume refreshes the
 * login-dependent labels and switches, then loads the avatar from the bitmap cache or the network.
 * A new avatar goes from the photo dialog to the camera or gallery, then to FaqCropActivity, which
 * stores the crop under the key SettingActivity.class.toString(). uploadPhoto uploads that crop,
 * sends a signed request with the returned URL, and the listeners then either move the crop to the
 * URL key or delete it.
 */
package com.obdera.med.exam.bank.app.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.update.AppUpdateChecker;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.dao.UserDao;
import com.obdera.med.exam.bank.app.prefs.AppConstants;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.request.FaqPictureLoader;
import com.obdera.med.exam.bank.app.request.JsonStringRequest;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.BitmapManager;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.app.utils.SharePopupWindow;
import com.obdera.med.exam.bank.app.utils.TakePhotoDialog;
import com.obdera.med.exam.bank.cancelaccount.ui.AccountCancelVerifyActivity;
import com.obdera.med.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.med.exam.bank.faq.ui.FaqCropActivity;
import com.obdera.med.exam.bank.jpush.MsgActivity;
import com.obdera.med.exam.bank.jpush.WebActivity;
import com.obdera.med.exam.bank.jpush.message.MessageCounter;
import com.obdera.med.exam.bank.widget.CircleImageView;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面
 */
public class SettingActivity extends AppBaseActivity {
    /**
     * Request codes for onActivityResult. Camera and gallery results both lead to a crop started
     * with REQUEST_CROP, and only the crop result starts the upload.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_PICK = 2;
    public static final int REQUEST_CROP = 3;
    // 根view
    private View settingRootView;
    // 标题栏
    private TextView titleText;
    private ImageView titleLeftIcon;
    // 个人信息栏
    private RelativeLayout userInfoLayout;
    private CircleImageView userPhotoView;
    private TextView userNameText;
    private TextView updatePhotoText;

    // 答案自动收藏
    private ImageView autoLoginSwitch;

    // 屏幕常亮
    private ImageView brightSwitch;

    private RelativeLayout messageLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout exitLoginLayout;
    private RelativeLayout updateAppLayout;
    // 退出登录
    private TextView exitLoginText;
    private TextView messageCountText;

    /**
     * Shared by the login, feedback and about branches of onClick. Other branches build their own
     * local intents.
     */
    private Intent intent;
    // 选择专业的RelativeLayout
    private RelativeLayout chooseMajorLayout;
    // 选择专业的TextView
    private TextView chooseMajorText;

    /**
     * URL of the current avatar. It is the key for the avatar in BitmapManager and in AppPrefs.
     * loadUserPhoto reads it from prefs, and a successful picture upload replaces it before the
     * signed request is built.
     */
    private String photoUrl;
    /**
     * Last avatar shown, either circle-cropped from the network or read back from the bitmap
     * cache.
     */
    private Bitmap photoBitmap;
    /**
     * A new dialog is made on each showPhotoDialog call. dismissPhotoDialog checks it for null
     * because the camera and gallery paths call it even when no dialog is open.
     */
    private TakePhotoDialog photoDialog;
    private SharePopupWindow activityHelper;
    // 显示版本
    private TextView versionText;

    /**
     * Set from prefs in refreshUserState and written to chooseMajorText in loadUserPhoto, so the
     * label shows a major picked in MajorSelect when the user comes back.
     */
    private String currentMajor;

    // 隐私协议
    private RelativeLayout privacyLayout;
    // 权限
    private RelativeLayout permissionLayout;
    // 注销账号
    private RelativeLayout cancelAccountLayout;

    /**
     * 获取用户图像
     */
    private Response.Listener<Bitmap> photoLoadListener = new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap bitmap) {
            // A null bitmap is ignored and the view keeps its current image. Otherwise the image
            // is made round and saved under photoUrl, so the next loadUserPhoto finds it in the
            // cache and makes no network request.
            if (bitmap != null) {
                // 圆形用户头像
                photoBitmap = BitmapManager.getInstance().toCircle(bitmap);
                BitmapManager.getInstance().saveBitmap(photoUrl, photoBitmap, activity);
                userPhotoView.setImageBitmap(photoBitmap);
            }
        }
    };

    /**
     * Only logs the error. The avatar view keeps whatever it showed before.
     */
    private Response.ErrorListener photoLoadErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error != null && error.getMessage() != null) {
                Logger2.log("cdelBank", error.getMessage());
            }
        }
    };

    /**
     * 修改图像
     */
    private Response.Listener<String> photoUploadListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The server replies with the plain string "1" on success. Any other body counts as
            // failure, and the crop is deleted without changing the stored URL.
            if ("1".equals(response)) {
                // The crop saved under the class-name key is read back here, before it is deleted
                // below. Reversing the order would leave nothing to show or to save under the new
                // URL key.
                photoBitmap = BitmapManager.getInstance().loadBitmap(SettingActivity.class.toString(), activity);
                userPhotoView.setImageBitmap(photoBitmap);
                // The new URL is stored in both AppPrefs and UserDao, so later loadUserPhoto calls
                // look up the bitmap that was just saved under it.
                AppPrefs.getInstance2().setImageUrl(PageExtra.getUserId(), photoUrl);
                BitmapManager.getInstance().saveBitmap(photoUrl, photoBitmap, activity);
                BitmapManager.getInstance().deleteBitmap(SettingActivity.class.toString(), activity);
                new UserDao().updateImgUrl(PageExtra.getUserId(), photoUrl);
                Logger2.log("cdelBank", "个人头像修改成功");
                ToastUtil.show(activity, "个人头像修改成功");
            } else {
                // On failure the temporary crop is removed so a stale image is not picked up by a
                // later upload. The avatar view and the stored URL stay as they were.
                ToastUtil.show(activity, "个人头像修改失败 请重试");
                Logger2.log("cdelBank", "个人头像修改失败 请重试");
                BitmapManager.getInstance().deleteBitmap(SettingActivity.class.toString(), activity);
            }
        }

    };

    /**
     * Transport errors get the same cleanup and user message as a non-"1" reply.
     */
    private Response.ErrorListener photoUploadErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error != null && error.getMessage() != null) {
                Logger2.log("BookShelfLeftFragment", error.getMessage());
            }
            ToastUtil.show(activity, "个人头像修改失败 请重试");
            Logger2.log("cdelBank", "个人头像修改失败 请重试 onerror");
            BitmapManager.getInstance().deleteBitmap(SettingActivity.class.toString(), activity);
        }
    };

    /**
     * Camera output file. It is deleted before each new capture and again once the crop result
     * comes back.
     */
    private File photoFile = null;

    @Override
    @TargetApi(18)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("cdelBank", "onCreate");
        enableFileUriExposureDetection();
    }

    @TargetApi(18)
    private void enableFileUriExposureDetection() {
        // VmPolicy 在添加检测之前就已构建并设置，实际生效的是一个不含检测项的策略
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // The layout is inflated here, so the view lookups in initListeners depend on this step
        // having run.
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both run on every resume, so coming back from login, major selection, the message center
        // or a logout shows the current state.
        refreshUserState();
        loadUserPhoto();
    }

    /**
     * 刷新用户的登录状态
     */
    private void refreshUserState() {
        // When PageExtra.isPracticeMode() is true the logged-in layout is shown (name,
        // change-avatar text, logout row, unread badge). Otherwise the screen shows login prompts
        // and hides the logout row and the badge.
        if (PageExtra.isPracticeMode()) {
            // 设置用户名
            userNameText.setText(PageExtra.getUserName());
            updatePhotoText.setText("修改头像");
            exitLoginText.setText("退出我的账号");
            exitLoginLayout.setVisibility(View.VISIBLE);

            int messageCount = MessageCounter.getUnreadCount(activity);
            // The badge appears only for a positive count. For example, 3 shows "3", while 0 hides
            // it.
            if (messageCount > 0) {
                messageCountText.setText(String.valueOf(messageCount));
                messageCountText.setVisibility(View.VISIBLE);
            } else {
                messageCountText.setVisibility(View.GONE);
            }
        } else {
            userNameText.setText("未登录");
            updatePhotoText.setText("点此登录");
            exitLoginLayout.setVisibility(View.GONE);
            messageCountText.setVisibility(View.GONE);
        }
        // 答案自动收藏
        if (AppPrefs.getInstance2().isErrorAutoCollect()) {
            autoLoginSwitch.setImageResource(R.drawable.switch_on);
            autoLoginSwitch.setTag(true);
        } else {
            autoLoginSwitch.setImageResource(R.drawable.switch_off);
            autoLoginSwitch.setTag(false);
        }
        // 屏幕常亮
        if (AppPrefs.getInstance2().isLongBright()) {
            brightSwitch.setImageResource(R.drawable.switch_on);
            brightSwitch.setTag(true);
        } else {
            brightSwitch.setImageResource(R.drawable.switch_off);
            brightSwitch.setTag(false);
        }
        // Only stored here. The label is updated later in loadUserPhoto.
        currentMajor = AppPrefs.getInstance2().getMajorName();

    }

    @Override
    protected void initData() {
        super.initData();
        activityHelper = new SharePopupWindow(activity);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Despite the method name, this step only looks up views and sets static text. Listeners
        // are attached in initViews.
        settingRootView = findViewById(R.id.ll_setting_root);
        // 标题栏
        titleText = (TextView) findViewById(R.id.public_title);
        titleLeftIcon = (ImageView) findViewById(R.id.public_title_left);
        initTitle();
        // 个人信息
        userInfoLayout = (RelativeLayout) findViewById(R.id.rl_user_info);
        userPhotoView = (CircleImageView) findViewById(R.id.civ_user_photo);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        updatePhotoText = (TextView) findViewById(R.id.tv_update_user_photo);
        // 答案自动收藏
        autoLoginSwitch = (ImageView) findViewById(R.id.iv_set_auto);
        // 屏幕常亮
        brightSwitch = (ImageView) findViewById(R.id.iv_set_bright);

        messageLayout = (RelativeLayout) findViewById(R.id.rl_message);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
        exitLoginLayout = (RelativeLayout) findViewById(R.id.rl_exit_login);
        updateAppLayout = (RelativeLayout) findViewById(R.id.rl_update_app);
        messageCountText = (TextView) findViewById(R.id.tv_message_count);
        exitLoginText = (TextView) findViewById(R.id.tv_exit);
        // 初始化专业选择
        chooseMajorLayout = (RelativeLayout) findViewById(R.id.choose_major_layout);
        chooseMajorText = (TextView) findViewById(R.id.choose_major_tv);
        versionText = (TextView) findViewById(R.id.update_text);
        // Shows the installed version name with a leading "V".
        versionText.setText("V" + AppInfo.getVersionName(this));
        // 设置当前专业
        chooseMajorText.setText(AppPrefs.getInstance2().getMajorName());
        // 隐私协议、权限、注销账号
        privacyLayout = (RelativeLayout) findViewById(R.id.rl_ys);
        permissionLayout = (RelativeLayout) findViewById(R.id.rl_qx);
        cancelAccountLayout = (RelativeLayout) findViewById(R.id.rl_cancel_account);
    }

    /**
     * 标题栏初始化
     */
    private void initTitle() {
        titleText.setText("设置");
        titleText.setVisibility(View.VISIBLE);
        titleLeftIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        // Every clickable row, switch and title button sends its clicks to this activity's
        // onClick, which dispatches by view id.
        super.initViews();
        /*隐私协议监听*/
        privacyLayout.setOnClickListener(this);
        /*权限监听*/
        permissionLayout.setOnClickListener(this);
        /*注销账号监听*/
        cancelAccountLayout.setOnClickListener(this);
        chooseMajorLayout.setOnClickListener(this);
        chooseMajorText.setOnClickListener(this);

        titleLeftIcon.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        autoLoginSwitch.setOnClickListener(this);
        brightSwitch.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        updateAppLayout.setOnClickListener(this);
        exitLoginLayout.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        super.initValues();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Besides the layout's own views, this switch also handles the photo dialog's take_photo,
        // take_img and cancel views, which showPhotoDialog wires to this activity.
        switch (view.getId()) {
            // 标题栏返回按钮
            case R.id.public_title_left:
                finish();
                break;
            // 个人信息栏
            case R.id.rl_user_info:
                // A logged-in user gets the photo source dialog. Anyone else is sent to
                // LoginActivity, marked as coming from this screen.
                if (PageExtra.isPracticeMode()) {
                    showPhotoDialog();
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("from_login_page", "SettingActivity");
                    startActivity(intent);
                }
                break;
            // 切换专业
            case R.id.choose_major_layout:
            // The row and its text both open MajorSelect with type "设置". The new major is shown on
            // resume.
            case R.id.choose_major_tv: {
                Intent intent = new Intent(this, MajorSelect.class);
                intent.putExtra("type", "设置");
                startActivity(intent);
                break;
            }
            case R.id.iv_set_auto:
                // Flips the stored error-auto-collect preference. The image, the tag and AppPrefs
                // change together so they stay in step.
                boolean auto = (boolean) autoLoginSwitch.getTag();
                if (auto) {
                    autoLoginSwitch.setImageResource(R.drawable.switch_off);
                    autoLoginSwitch.setTag(false);
                    AppPrefs.getInstance2().setErrorAutoCollect(false);
                } else {
                    autoLoginSwitch.setImageResource(R.drawable.switch_on);
                    autoLoginSwitch.setTag(true);
                    AppPrefs.getInstance2().setErrorAutoCollect(true);

                }
                break;
            //屏幕常亮
            case R.id.iv_set_bright:
                // Same toggle pattern for the keep-screen-on preference.
                boolean bright = (boolean) brightSwitch.getTag();
                if (bright) {
                    brightSwitch.setImageResource(R.drawable.switch_off);
                    brightSwitch.setTag(false);
                    AppPrefs.getInstance2().setLongBright(false);
                } else {
                    brightSwitch.setImageResource(R.drawable.switch_on);
                    brightSwitch.setTag(true);
                    AppPrefs.getInstance2().setLongBright(true);
                }
                break;
            // 推送消息
            case R.id.rl_message:
                openMessageCenter();
                break;
            // 检查版本更新
            case R.id.rl_update_app:
                checkAppUpdate();
                break;
            // 意见反馈
            case R.id.rl_feedback:
                intent = new Intent(activity, FeedBackActivity.class);
                // Sets the transition animations before opening the feedback screen.
                activity.overridePendingTransition(R.anim.activity_right_out, R.anim.activity_anim);
                startActivity(intent);
                break;
            // 关于
            case R.id.rl_about:
                intent = new Intent(activity, AboutActivity.class);
                startActivity(intent);
                break;
            // 隐私协议
            case R.id.rl_ys:
                // The privacy page is shown in WebActivity. Its URL comes from the config property
                // MED_YS and its title is the app name.
                Intent intent3 = new Intent(this, WebActivity.class);
                intent3.putExtra("Url", ConfigManager.getInstance().getProperties().getProperty("MED_YS"));
                intent3.putExtra("Title", AppConstants.APP_NAME);
                startActivity(intent3);
                break;
            // 权限
            case R.id.rl_qx:
                // Same as the privacy row, but the URL comes from the property MED_QX.
                Intent intent4 = new Intent(this, WebActivity.class);
                intent4.putExtra("Url", ConfigManager.getInstance().getProperties().getProperty("MED_QX"));
                intent4.putExtra("Title", AppConstants.APP_NAME);
                startActivity(intent4);
                break;
            // 注销账号
            case R.id.rl_cancel_account:
                // Account cancellation requires the logged-in state. Otherwise the user is sent to
                // login, the same way the user-info row does.
                if (PageExtra.isPracticeMode()) {
                    startActivity(new Intent(this, AccountCancelVerifyActivity.class));
                } else {
                    Intent intent2 = new Intent(activity, LoginActivity.class);
                    intent2.putExtra("from_login_page", "SettingActivity");
                    startActivity(intent2);
                }
                break;
            // 退出登录
            case R.id.rl_exit_login:
                // Logging out always goes through a confirmation dialog. When logged out, only a
                // toast is shown.
                if (PageExtra.isPracticeMode()) {
                    showExitLoginDialog();
                } else {
                    ToastUtil.show(activity, "未登录状态，请先登录");
                }
                break;
            // 拍照
            case R.id.take_photo:
                takePhoto();
                break;
            // 相册
            case R.id.take_img:
                pickPhoto();
                break;
            // 取消
            case R.id.cancel:
                dismissPhotoDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 打开消息中心
     */
    private void openMessageCenter() {
        Intent messageIntent = new Intent(activity, MsgActivity.class);
        startActivity(messageIntent);
    }

    /**
     * 取用户图像
     */
    private void loadUserPhoto() {
        // The Runnable is posted with zero delay on a Handler bound to the current looper, so it
        // runs after onResume returns. The lookup tries the cache under the stored URL first, then
        // the network if the URL is non-empty, and falls back to the default image only when the
        // URL is empty. If the URL is set but the device is offline, the view is left unchanged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                photoUrl = AppPrefs.getInstance2().getImageUrl(PageExtra.getUserId());
                Bitmap bitmap = BitmapManager.getInstance().loadBitmap(photoUrl, activity);
                if (bitmap != null) {
                    photoBitmap = bitmap;
                    userPhotoView.setImageBitmap(photoBitmap);
                } else if (bitmap == null && StringUtils.isNotEmpty(photoUrl)) {
                    if (NetworkUtil.isConnected(activity)) {
                        try {
                            // In Volley's ImageRequest, a max width and height of 0 mean no
                            // downscaling. RGB_565 uses 2 bytes per pixel instead of 4. The result
                            // goes to photoLoadListener, which circle-crops and caches it.
                            BaseApplication.getInstance().addToRequestQueue(new ImageRequest(
                                    photoUrl, photoLoadListener, 0, 0, Bitmap.Config.RGB_565,
                                    photoLoadErrorListener));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    userPhotoView.setImageResource(R.drawable.no_login_user);
                }
            }
        }, 0);
        // Runs right away, before the posted Runnable.
        chooseMajorText.setText(this.currentMajor);
    }

    /**
     * 上传图像
     */
    private void uploadPhoto() {
        // Requires the crop to be cached under the class-name key already, which FaqCropActivity
        // does using the fileName extra. The crop is deleted on the offline and upload-failure
        // paths here, and by the request listeners otherwise.
        if (NetworkUtil.isConnected(activity)) {
            String cachePath = BitmapManager.getInstance().getCacheFile(SettingActivity.class.toString(), activity).toString();
            new FaqPictureLoader(new FaqPictureLoader.Callback() {

                @Override
                public void onSuccess(String url) {
                    // photoUrl must be assigned before buildAvatarUploadUrl runs, because the signed request
                    // reads it for both pkey and imgurl.
                    photoUrl = url;
                    BaseApplication.getInstance().getRequestQueue().add(new JsonStringRequest(buildAvatarUploadUrl(), photoUploadListener,
                            photoUploadErrorListener));
                }

                @Override
                public void onFailure() {
                    // The picture never reached the server, so the stored URL is unchanged and
                    // only the temporary crop is dropped.
                    ToastUtil.show(activity, "上传头像失败");
                    BitmapManager.getInstance().deleteBitmap(SettingActivity.class.toString(), activity);
                }
            }).upload(cachePath);

        } else {
            ToastUtil.show(activity, "当前网络不可用 请检查您的网络连接");
            BitmapManager.getInstance().deleteBitmap(SettingActivity.class.toString(), activity);
        }

    }

    /**
     * 拼接修改用户头像的请求地址
     */
    public String buildAvatarUploadUrl() {
        // pkey is EncryptUtils.encrypt over userId, photoUrl, the current time and the personal
        // key joined with no separators. For example, uid "42", imgurl "u", time T and key K give
        // encrypt("42u" + T + K). time, uid and imgurl are also sent in plain form, which lets the
        // receiver rebuild that string.
        String currentTime = DateUtils.format(new Date());
        Map<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(AppProperties.getPlatformSource())) {
        }
        String userId = PageExtra.getUserId();
        String key = AppProperties.getPersonalKey();
        params.put("pkey", EncryptUtils.encrypt(userId + photoUrl + currentTime + key));
        params.put("time", currentTime);
        params.put("uid", userId);
        params.put("imgurl", photoUrl);
        // The ltime parameter carries the exam id from PageExtra.
        params.put("ltime", PageExtra.getExamId());
        return appendQueryParams(AppProperties.getMemberApi() + "/newApi/member/updteUserInfo.shtm", params);
    }

    public String appendQueryParams(String urlString, Map<String, String> params) {
        String resultUrl = urlString;
        if (resultUrl != null && params != null) {
            Uri uri = Uri.parse(urlString);
            Uri.Builder ub = uri.buildUpon();
            for (Map.Entry<String, String> param :
                    params.entrySet()) {
                ub.appendQueryParameter(param.getKey(), param.getValue());
            }
            resultUrl = ub.toString();
        }
        return resultUrl;
    }

    /**
     * 显示拍照对话框
     */
    private void showPhotoDialog() {
        // The dialog's three buttons are given this activity as their click listener after show(),
        // so their ids reach the take_photo, take_img and cancel cases in onClick.
        photoDialog = new TakePhotoDialog(activity, R.style.takePhotoDialog);
        photoDialog.show();
        photoDialog.takePhotoView.setOnClickListener(this);
        photoDialog.takeImgView.setOnClickListener(this);
        photoDialog.cancelView.setOnClickListener(this);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The previous capture is deleted first. The file name is the user id plus ".jpg" in the
        // image-loader cache directory, so each capture reuses the same path.
        if (photoFile != null && photoFile.exists()) {
            CommonUtils.deleteFile(photoFile.getAbsolutePath());
        }
        photoFile = new File(com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(activity), PageExtra.getUserId() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, REQUEST_CAMERA);
        // The dialog is closed after the camera is launched, so the next screen covers it.
        dismissPhotoDialog();
    }

    /**
     * 从相册选择图片
     */
    private void pickPhoto() {
        // Asks the system picker for any image type from external media. The chosen Uri comes back
        // in the result's data.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK);
        dismissPhotoDialog();
    }

    /**
     * 关闭拍照对话框
     */
    private void dismissPhotoDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        // Results are dispatched by request code only. The camera branch tests whether its output
        // file exists, and the gallery and crop branches test for a non-null data intent.
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (photoFile != null && photoFile.exists()) {
                    intent = new Intent(activity, FaqCropActivity.class);
                    intent.putExtra("path", photoFile.getAbsolutePath());
                    intent.putExtra("type", "camera");
                    intent.putExtra("from", SettingActivity.class);
                    // fileName tells the crop screen which cache key to write. It is the same
                    // class-name key that uploadPhoto reads and the listeners delete.
                    intent.putExtra("fileName", SettingActivity.class.toString());
                    startActivityForResult(intent, REQUEST_CROP);
                }
                break;
            case REQUEST_PICK:
                if (data != null) {
                    intent = new Intent(activity, FaqCropActivity.class);
                    // The gallery's content Uri is handed over as the intent data rather than as a
                    // path, and the type extra tells the crop screen which source it came from.
                    intent.setData(data.getData());
                    intent.putExtra("type", "local");
                    intent.putExtra("from", SettingActivity.class);
                    intent.putExtra("fileName", SettingActivity.class.toString());
                    startActivityForResult(intent, REQUEST_CROP);
                }
                break;
            case REQUEST_CROP:
                // The raw camera file is no longer needed once cropping has ended, so it is
                // removed whether or not the crop produced data.
                if (photoFile != null && photoFile.exists()) {
                    CommonUtils.deleteFile(photoFile.getAbsolutePath());
                }
                // Only a crop that returned an intent triggers the upload. A crop that returns no
                // intent leaves the avatar unchanged.
                if (data != null) {
                    uploadPhoto();
                }
                break;
            default:
                break;
        }
    }

    private void checkAppUpdate() {
        // Offline, the user only gets a toast. Online, AppUpdateChecker runs its check with the
        // flag set to true.
        if (!NetworkUtil.isConnected(activity)) {
            Toast.makeText(activity, "请联网后再试!", Toast.LENGTH_SHORT).show();
        } else {
            new AppUpdateChecker(activity, true).check();
        }
    }

    /**
     * 退出账号对话框
     */
    private void showExitLoginDialog() {
        // The left button is the confirm action and calls exitLogin. The right button and
        // dismissing the dialog do nothing, so the user stays logged in.
        ExamBaseDialogFragment commitExamDialog = new ExamBaseDialogFragment();
        commitExamDialog.setTitle("提示", 0);
        commitExamDialog.setContent("是否确定退出账号？", 0);
        commitExamDialog.setLeftButton("确定", 0);
        commitExamDialog.setRightButton("取消", 0);
        commitExamDialog.setListener(new ExamBaseDialogFragment.OnDialogActionListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                exitLogin();
            }

            @Override
            public void onCancel() {

            }
        });
        commitExamDialog.show(getSupportFragmentManager(), "commitExamDialog");
    }

    /**
     * 退出登录
     */
    private void exitLogin() {
        // Logout itself is delegated to CommonUtils. This screen's labels are refreshed on the
        // next onResume.
        CommonUtils.logout(activity);
    }
}
