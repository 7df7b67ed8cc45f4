/*
 * Share dialog for a practice result. The constructor receives a map whose "count" and
 * "rightCount" entries feed the share title, onActivityCreated binds the four target buttons, and
 * each tap checks the network before sharing through the Umeng ShareAction with the launcher icon
 * as thumbnail and a signed link. buildShareUrl hashes the stored share id, a platform code, the
 * app version, the current time and a personal key with MD5, and sends the id, code, version, time
 * and hash as query parameters. Outcomes come back through shareListener as toasts, and
 * onActivityResult passes activity results to UMShareAPI. Dismissing the dialog or releasing back
 * calls the OnShareDismissListener, which has to be set before showing.
 */
package com.obdera.med.exam.bank.exam.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.analysis.util.Md5Util;
import com.obdera.analysis.util.StringUtil;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.qq.QQManager;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.app.utils.ScreenUtils;
import com.obdera.med.exam.bank.widget.ShareResultToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：分享
 */
@SuppressLint("ValidFragment")
public class ExamShareDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Package-private; only setListener assigns it, and onDismiss and the back key handler call
     * it.
     */
    OnShareDismissListener listener;
    private Context context;
    private View rootView;
    /**
     * These initial values are placeholders. The title and content are replaced in onActivityCreated(), and the
     * share URL is built when sharing.
     */
    private int iconResId = R.drawable.icon_new; // 分享的图标资源
    /**
     * Given by the constructor; a missing "count" or "rightCount" key turns into the text null
     * inside the share title.
     */
    private Map<String, String> shareData;
    private TextView titleView;
    private Resources resources;
    private LinearLayout circleButton, wechatButton, qqButton, qzoneButton;
    private String titleLabel, weixinAppId;
    private QQManager shareHelper;
    private String shareTitle = "123", shareContent = "456", shareUrl = "http://www.baidu.com";
    private List<Map<String, String>> shareList;
    /**
     * 描述：友盟分享监听
     */
    private UMShareListener shareListener = new UMShareListener() {
        // One ShareResultToast is reused for all three outcomes, each showing the same icon with a
        // success, failure or cancel message.
        ShareResultToast resultToast = new ShareResultToast();

        @Override
        public void onResult(SHARE_MEDIA platform) {
            resultToast.show(getActivity(), R.drawable.share_btn_weixin, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            resultToast.show(getActivity(), R.drawable.share_btn_weixin, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            resultToast.show(getActivity(), R.drawable.share_btn_weixin, "取消分享");
        }
    };

    @SuppressLint("ValidFragment")
    public ExamShareDialogFragment(Map<String, String> data) {
        shareData = data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // super.onAttach has already run, so getActivity returns the activity being attached.
        context = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the window to the full display width in pixels and keeps its current height.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called on every dismissal, whatever caused it.
        listener.onShareDismiss();
        super.onDismiss(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = View.inflate(context, R.layout.share_dialog, null);
        Dialog dialog = new Dialog(context, R.style.exam_dialog_style);
        dialog.setContentView(rootView);
        // Tapping outside closes the dialog, which reaches onDismiss and the listener.
        dialog.setCanceledOnTouchOutside(true);
        int[] site = ScreenUtils.getScreenSize(context);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.x = 0;
        // x stays zero and y takes the second value from ScreenUtils.getScreenSize.
        params.y = site[1];
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returns false so the dialog still handles back; if it then closes, onDismiss
                    // calls onShareDismiss a second time.
                    listener.onShareDismiss();
                }
                return false;
            }
        });
    }

    /**
     * 在这里初始化控件并设置分享内容
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resources = getResources();
        titleView = (TextView) rootView.findViewById(R.id.dialog_title);
        circleButton = (LinearLayout) rootView.findViewById(R.id.wechat_circle_of_friends);
        wechatButton = (LinearLayout) rootView.findViewById(R.id.wechat_friend);
        qqButton = (LinearLayout) rootView.findViewById(R.id.qq_friend);
        qzoneButton = (LinearLayout) rootView.findViewById(R.id.qq_zone);
        titleLabel = "分享到";
        weixinAppId = ConfigManager.getInstance().getProperties().getProperty("weixinappid");
        //设置标题
        titleView.setText(titleLabel);
        //设置分享标题内容
        shareTitle = getResources().getString(R.string.app_name) +
                "，考试大杀器！我练习" + shareData.get("count") + "道，答对" + shareData.get("rightCount") + "道，不服来战！";
        //设置分享文字内容
        shareContent = "精选题库，个性化练习，助你快速提高！"
                + "\n" + "历年全真考题，大数据预测模拟试题，帮你通过考试！";

        // All four buttons use the single onClick below, which tells them apart by view id.
        circleButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_circle_of_friends:
                // Each target checks connectivity first; without a network only a toast is shown
                // and no share starts.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    ToastUtil.show(context, "网络不可用");
                }
                break;
            case R.id.wechat_friend:
                if (NetworkUtil.isNetworkAvailable(context)) {
                    shareTo(SHARE_MEDIA.WEIXIN);
                } else {
                    ToastUtil.show(context, "网络不可用");
                }
                break;
            case R.id.qq_friend:
                if (NetworkUtil.isNetworkAvailable(context)) {
                    shareTo(SHARE_MEDIA.QQ);
                } else {
                    ToastUtil.show(context, "网络不可用");
                }
                break;
            case R.id.qq_zone:
                if (NetworkUtil.isNetworkAvailable(context)) {
                    shareTo(SHARE_MEDIA.QZONE);
                } else {
                    ToastUtil.show(context, "网络不可用");
                }
                break;
            default:
                break;
        }
    }

    private void shareTo(SHARE_MEDIA platform) {
        // The thumbnail is decoded from the launcher icon on every share, the title and text are
        // those set in onActivityCreated, and the link is rebuilt with the current time each time.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        UMImage thumb = new UMImage(context, bitmap);
        new ShareAction(getActivity())
                .setPlatform(platform)//传入平台
                .withTitle(shareTitle)
                .withText(shareContent)
                .withTargetUrl(buildShareUrl())
                .withMedia(thumb)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 描述：获取分享的连接
     */
    private String buildShareUrl() {
        Map<String, String> args = new HashMap<>();
        // The path is appended to the member API base address from AppProperties.
        String url = AppProperties.getMemberApi() + "/mobilewap/wap/qzbank/shareStudyReport.shtm";
        // The same time string goes into the hashed input and into the query, so both carry one
        // value.
        String time = DateUtils.formatDate(new Date());
        String version = AppInfo.getVersionName(context);
        String shareId = AppPrefs.getInstance().getShareId();
        // The hash input is shareId, then "1", version, time and the personal key, joined in that
        // order with no separators; the "1" matches the platformSource parameter below, so
        // changing either one or the order changes the digest.
        String pkey = Md5Util.md5(shareId + "1" + version + time + AppProperties.getPersonalKey());
        args.put("platformSource", "1");
        args.put("time", time);
        args.put("pkey", pkey);
        args.put("version", version);
        // With an empty share id a toast is shown, but the URL is still built without shareID and
        // returned, and the share goes ahead.
        if (StringUtil.isNotEmpty(shareId)) {
            args.put("shareID", shareId);
        } else {
            ToastUtil.show(context, "参数不正确，请稍后再试");
        }
        // The share id and then the finished URL are both passed to Logger2 under this class name.
        Logger2.log("ExamShareDialogFragment",shareId);
        // ScreenUtils.buildUrl combines the base URL with these parameters; a HashMap keeps no
        // fixed order for them.
        String shareUrl = ScreenUtils.buildUrl(url, args);
        Logger2.log("ExamShareDialogFragment",shareUrl);
        return shareUrl;
    }

    /**
     * 设置监听
     *
     * @param listener 监听
     * @return 自身
     */
    public ExamShareDialogFragment setListener(ExamShareDialogFragment.OnShareDismissListener listener) {
        // Returns this for chaining; it has to run before show because onDismiss calls the
        // listener.
        this.listener = listener;
        return this;
    }

    /**
     * 分享关闭监听
     */
    public interface OnShareDismissListener {
        void onShareDismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share library can finish a share that returns through an
        // activity result and then call shareListener.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);

    }
}
