/*
 * Wraps the Tencent SDK for QQ login and for sharing to QQ and Qzone from one Activity. The
 * constructor stores the trimmed app id and creates the Tencent instance in a static field, so
 * only the first manager creates it and later ones reuse it even with a different id or activity.
 * Share helpers build a Bundle of share keys and funnel into shareToQQ or shareToQzone, which
 * supply a logging listener when none is given. shareFile instead hands a local file straight to
 * the QQ app through an Intent.
 */
package com.obdera.frame.qq;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功能说明: QQ登录与分享
 */
public class QQManager {
	private static final String TAG = "QQ";
	/**
	 * Static, so every QQManager sees the app id passed to the most recent constructor.
	 */
	public static String appId;
	/**
	 * Shared by all managers and bound to the activity passed when it was first created.
	 */
	public static Tencent tencent;
	private Activity activity;

	/**
	 * Throws for a null or empty id; a whitespace-only id passes this check and is stored trimmed
	 * to an empty string.
	 */
	public QQManager(Activity activity, String qqAppId) {
		this.activity = activity;
		if (TextUtils.isEmpty(qqAppId)) {
			throw new RuntimeException("QQ App Id is Empty!");
		}
		QQManager.appId = qqAppId.trim();
		if (tencent == null) {
			tencent = Tencent.createInstance(appId, activity);
		}
	}

	public void login(String scope, QQLoginListener listener) {
		// Does nothing while the session is still valid, so the listener is not called in that
		// case; a null or empty scope becomes "all".
		if (!tencent.isSessionValid()) {
			if (TextUtils.isEmpty(scope)) {
				scope = "all";
			}
			tencent.login(activity, scope, listener);
			Log.d(TAG, "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
		}
	}

	public void login(QQLoginListener listener) {
		login("all", listener);
	}

	public void logout() {
		if (tencent.isSessionValid()) {
			tencent.logout(activity);
		}
	}

	/** 恢复授权 */
	public void restoreSession(JSONObject object) {
		// Expects access_token, expires_in and openid keys; a missing key or null object throws
		// and is swallowed, leaving the session unchanged, and the token is applied only when all
		// three are non-empty.
		try {
			String token = object.getString("access_token");
			String expires = object.getString("expires_in");
			String openid = object.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openid)) {
				tencent.setAccessToken(token, expires);
				tencent.setOpenId(openid);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 分享到QQ
	 * 
	 * @param params
	 *            分享参数
	 * @param listener
	 *            {@link com.tencent.tauth.IUiListener}, 分享回调，为null时使用默认回调
	 */
	public void shareToQQ(Bundle params, IUiListener listener) {
		// QQ sharing stops with a toast when QQUtil reports QQ missing; the Qzone path below has
		// no such check.
		if (QQUtil.isQQInstalled(activity) == false) {
			Toast.makeText(activity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		if (listener == null) {
			listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
					Log.v(TAG, String.format("onError:errorCode=%d,errorDetail=%s,errorMessage=%s.", e.errorCode,
							e.errorDetail, e.errorMessage));
					// Every error is logged, but only code -15 is also shown to the user as a
					// toast.
					if (-15 == e.errorCode) {
						Toast.makeText(activity, e.errorMessage, Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onComplete(Object o) {
					Log.v(TAG, "onComplete:" + o.toString());
				}

				@Override
				public void onCancel() {
					Log.v(TAG, "onCancel.");
				}
			};
		}
		QQShare share = new QQShare(activity, tencent.getQQToken());
		share.shareToQQ(activity, params, listener);
		// A new share object is created for each call and released right after the share is
		// started.
		share.releaseResource();
	}

	/**
	 * 分享本地图片
	 * 
	 * @param imageUrl
	 *            本地图片url
	 * @param listener
	 *            分享回调
	 */
	public void shareLocalImage(String imageUrl, IUiListener listener) {
		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageUrl);
		// Image type: only the local image path is set, with no title or link.
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
		shareToQQ(params, listener);
	}

	/**
	 * 分享App到QQ
	 * 
	 * @param title
	 *            动态卡片标题
	 * @param summary
	 *            动态卡片内容
	 * @param targetUrl
	 *            动态卡片跳转URL
	 * @param imageUrl
	 *            动态卡片缩略图URL
	 * @param appName
	 *            应用名称
	 * @param listener
	 *            分享回调
	 */
	public void shareAppToQQ(String title, String summary, String targetUrl, String imageUrl, String appName,
			IUiListener listener) {
		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
		// App type card; the other keys supply the title, summary, link, thumbnail and app name
		// shown in QQ.
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_APP);
		shareToQQ(params, listener);
	}

	/**
	 * 分享到qzone
	 * 
	 * @param params
	 *            分享参数
	 * @param listener
	 *            回调
	 */
	public void shareToQzone(Bundle params, IUiListener listener) {
		if (listener == null) {
			listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
					Log.v(TAG, String.format("onError:errorCode=%d,errorDetail=%s,errorMessage=%s.", e.errorCode,
							e.errorDetail, e.errorMessage));
					if (-15 == e.errorCode) {
						Toast.makeText(activity, e.errorMessage, Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onComplete(Object o) {
					Log.v(TAG, "onComplete:" + o.toString());
				}

				@Override
				public void onCancel() {
					Log.v(TAG, "onCancel.");
				}
			};
		}
		QzoneShare share = new QzoneShare(activity, tencent.getQQToken());
		share.shareToQzone(activity, params, listener);
		share.releaseResource();
	}

	/**
	 * 分享图片到qzone
	 * 
	 * @param title
	 *            标题
	 * @param summary
	 *            内容
	 * @param targetUrl
	 *            连接
	 * @param imageUrlList
	 *            图片列表
	 * @param listener
	 *            回调
	 */
	public void shareToQzoneImages(String title, String summary, String targetUrl, ArrayList<String> imageUrlList,
			IUiListener listener) {
		// A null image list becomes an empty one so the Bundle always carries the imageUrl key.
		if (imageUrlList == null) {
			imageUrlList = new ArrayList<String>();
		}
		Bundle params = new Bundle();
		// Plain string keys are used here rather than constants, while the type key comes from
		// QQShare.
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		params.putStringArrayList("imageUrl", imageUrlList);
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		shareToQzone(params, listener);
	}
	
	/**
	 * 直接分享文件给qq好友
	 * @param path
	 */
	public void shareFile(String path){
		// Checks the QQ package directly instead of calling isQQInstalled; a missing package or a
		// nonexistent path ends with a toast and no share.
		if (QQUtil.isAppInstalled(activity, "com.tencent.mobileqq") == false) {
			Toast.makeText(activity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		File file = new File(path);
		if (file.exists() == false) {
			Toast.makeText(activity, "路径不存在 path = " + path, Toast.LENGTH_LONG).show();
			return;
		}
		// The send intent is pinned to the QQ package and carries a file Uri of the path with a
		// text/plain type.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage("com.tencent.mobileqq");  
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		activity.startActivity(intent);
	}

	/**
	 * 分享到Qq
	 * 
	 * @param title
	 *            动态卡片标题
	 * @param targetUrl
	 *            动态卡片跳转URL
	 * @param summary
	 *            动态卡片内容
	 * @param imageUrl
	 *            动态卡片缩略图URL
	 * @param appName
	 *            应用名称
	 * @param listener
	 *            分享回调
	 */
	public void shareLinkToQQ(String title,String targetUrl,String summary,String imageUrl,String appName,IUiListener listener){
		
		// Same keys as shareAppToQQ but with the default type; note the parameter order differs,
		// with targetUrl before summary.
		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		shareToQQ(params, listener);
	}
}
