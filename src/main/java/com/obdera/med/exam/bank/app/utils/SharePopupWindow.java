/*
 * Shows a full-screen popup with a translucent backdrop for sharing a fixed text to WeChat, as a
 * chat message or a timeline post, through the WeChat SDK. The text is built from the app name and
 * the "setting_share" configuration value. The constructor inflates the layout, then reads the
 * WeChat app id, sizes and styles the window, finds the three buttons and attaches this class as
 * their click listener. A share needs a network connection and the WeChat app installed; otherwise
 * a toast explains. The popup closes after any share attempt made with a connection.
 */
package com.obdera.med.exam.bank.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Properties;

/**
 * 分享弹出框
 */
public class SharePopupWindow extends PopupWindow implements
		View.OnClickListener {
	private Context context;
	private View contentView;
	/**
	 * Read once in initWindow from "weixinappid"; both share paths create and register the API
	 * with it.
	 */
	private String appId;

	private View friendShareView;
	private View weixinShareView;
	private Button cancelButton;

	public SharePopupWindow(Context context) {
		super(context);
		this.context = context;
		// 设置弹出框布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.share_popup, null);
		setContentView(contentView);

		initWindow();
		// findViews must run before bindListeners, which calls setOnClickListener on the views
		// that findViews assigns.
		findViews();
		bindListeners();
	}

	private void initWindow() {
		ConfigManager instance = ConfigManager.instance();
		Properties properties = instance.getProperties();
		appId = properties.getProperty("weixinappid");

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.AnimBottom);
		// 半透明
		ColorDrawable dw = new ColorDrawable(0x44000000);
		this.setBackgroundDrawable(dw);
	}

	private void findViews() {
		friendShareView = contentView.findViewById(R.id.friend_share);
		weixinShareView = contentView.findViewById(R.id.weixin_share);
		cancelButton = (Button) contentView.findViewById(R.id.cancel_btn);
	}

	private void bindListeners() {
		friendShareView.setOnClickListener(this);
		weixinShareView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixin_share:
			// The network check comes before the share; without a connection the popup stays open
			// and only a toast appears.
			if (NetworkUtil.isNetworkAvailable(context)) {
				shareToWeixin(SendMessageToWX.Req.WXSceneSession);
				dismiss();
			} else {
				ToastUtil.showToast(context, "请先连接网络...");
			}
			break;
		case R.id.friend_share:
			if (NetworkUtil.isNetworkAvailable(context)) {
				shareToWeixin(SendMessageToWX.Req.WXSceneTimeline);
				dismiss();
			} else {
				ToastUtil.showToast(context, "请先连接网络...");
			}
			break;
		case R.id.cancel_btn:
			dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * 分享至微信
	 * 
	 * @param scene 分享场景
	 */
	private void shareToWeixin(int scene) {
		String shareSetting = ConfigManager.instance().getProperties()
				.getProperty("setting_share");
		// The text is assembled on each share, so a changed setting_share value is picked up
		// without recreating the popup.
		String shareStr = "我正在使用“"
				+ context.getResources().getString(R.string.app_name)
				+ "”手机应用进行考前冲刺，星辰学苑的模拟试题考前全面免费，你要不要试一试？\n从这里下载："
				+ shareSetting;
		if (scene == SendMessageToWX.Req.WXSceneSession) {
			// 分享到好友
			IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
			if (api.isWXAppInstalled()) {
				// registerApp runs before sendReq, so the request goes out under this app id.
				api.registerApp(appId);
				// 初始化一个WXTextObject对象
				WXTextObject textObj = new WXTextObject();
				textObj.text = shareStr;

				// 用WXTextObject对象初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = textObj;
				msg.description = shareStr;

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				String transan = buildTransaction("text");
				req.transaction = transan;
				req.message = msg;
				req.scene = scene;

				// 调用api接口发送数据到微信
				api.sendReq(req);
			} else {
				ToastUtil.showToast(context, "抱歉，您未安装微信应用，不能分享到微信好友");
			}
		} else if (scene == SendMessageToWX.Req.WXSceneTimeline) {
			// 分享到朋友圈
			IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
			if (api.isWXAppInstalled()) {
				api.registerApp(appId);
				// 初始化一个WXTextObject对象
				WXTextObject textObj = new WXTextObject();
				textObj.text = shareStr;

				// 用WXTextObject对象初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = textObj;
				// Only the timeline message sets a title; the chat message carries text and
				// description alone.
				msg.title = "title";
				msg.description = shareStr;

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				String transan = buildTransaction("text");
				req.transaction = transan;
				req.message = msg;
				req.scene = scene;

				// 调用api接口发送数据到微信
				api.sendReq(req);
			} else {
				ToastUtil.showToast(context, "抱歉，您未安装微信应用，不能分享到微信朋友圈");
			}

		}
	}

	/**
	 * 判断QQ是否已安装
	 */
	@SuppressLint("SdCardPath")
	private boolean isQqInstalled() {
		String dirName = "com.tencent.mobileqq";
		// Checks for the package's data directory by path rather than asking the package manager.
		File file = new File("/data/data/" + dirName);
		return file.exists();
	}

	/**
	 * 微信构建transaction
	 */
	private String buildTransaction(final String type) {
		// The transaction is the type followed by the current time in milliseconds, e.g. "text"
		// plus the millis; a null type gives the millis alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
