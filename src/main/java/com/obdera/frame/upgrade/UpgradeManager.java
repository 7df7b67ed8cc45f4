/*
 * Builds a signed GET URL from config values, the current version name and the time, then queues
 * it on the application's Volley queue. Volley delivers the reply on the main thread. A reply
 * whose code is not "1", or a body that cannot be handled, goes to errorCallback, and so does a
 * server versionCode that is not newer (plus a toast when showTip is set). A newer version first
 * calls resultCallback and then shows a dialog whose confirm button starts ApkDownloader into the
 * configured download directory. Both callbacks are optional and must be set before checkUpgrade
 * to receive anything.
 */
package com.obdera.frame.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.account.SignStorage;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.callback.StringCallback;
import com.obdera.frame.callback.StringsCallback;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.jpush.update.ApkDownloader;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 检查新版本: 服务器上的versionCode大于本机时提示下载(下载到下载目录后安装).
 * 应答 {"code":"1","versionCode":22,"versionName":"3.3.0","url":"安装包地址","content":"更新说明"}
 */
public class UpgradeManager {
	/** 上次检查时间的记录键 */
	public static final String CACHE_KEY = "/newApi/member/getAppVersion.shtm";

	private Activity activity;
	/** 已是最新版本时是否提示用户 */
	private boolean showTip;
	private StringsCallback resultCallback;
	private StringCallback errorCallback;

	public UpgradeManager(Activity activity, boolean showTip) {
		this.activity = activity;
		this.showTip = showTip;
	}

	/** 有新版本时回调版本名、更新说明、安装包地址 */
	public void setResultCallback(StringsCallback callback) {
		this.resultCallback = callback;
	}

	/** 没有新版本或检查失败时回调原因 */
	public void setErrorCallback(StringCallback callback) {
		this.errorCallback = callback;
	}

	public void checkUpgrade() {
		Properties config = ConfigManager.getInstance().getProperties();
		String time = DateUtil.getCurrentTime();
		String appKey = config.getProperty("appkey");
		String platformSource = config.getProperty("platformsource");
		String version = AppInfo.getVersionName(activity);
		Map<String, String> params = new HashMap<String, String>();
		params.put("appkey", appKey);
		params.put("platformSource", platformSource);
		params.put("version", version);
		params.put("time", time);
		// pkey is the MD5 of appkey, platformSource, version, time and personal_key joined in this
		// order. Changing the order, or the yyyy-MM-dd HH:mm:ss time format, changes the hash.
		params.put("pkey", EncryptUtils.encrypt(appKey + platformSource + version + time
				+ config.getProperty("personal_key")));
		// CACHE_KEY also serves as the request path appended to the memberapi base.
		String url = StringUtils.buildUrl(config.getProperty("memberapi") + CACHE_KEY, params);
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// A non-JSON body throws here, and so does any exception thrown inside
					// onChecked; both report "检查更新失败".
					onChecked(new JSONObject(response));
				} catch (Exception e) {
					onError("检查更新失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onError("检查更新失败，请检查网络");
			}
		}));
	}

	private void onChecked(JSONObject json) throws Exception {
		if (!"1".equals(json.optString("code"))) {
			onError(json.optString("msg"));
			return;
		}
		// Saved after every successful reply and before the version comparison, so the key is
		// recorded whether or not an update exists.
		SignStorage.save(CACHE_KEY);
		int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		// Compares integer versionCode, not versionName. Server 22 against local 21 goes on to the
		// dialog, while 22 against 22 stops here. A missing versionCode reads as 0 and is treated
		// as up to date.
		if (json.optInt("versionCode") <= versionCode) {
			if (showTip) {
				Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			}
			onError("当前已是最新版本");
			return;
		}
		String versionName = json.optString("versionName");
		String content = json.optString("content");
		final String apkUrl = json.optString("url");
		final String title = "发现新版本 " + versionName;
		// Fires before the dialog, and also when the activity is already finishing.
		if (resultCallback != null) {
			resultCallback.onResults(versionName, content, apkUrl);
		}
		// A dialog needs a live activity; when it is finishing, only the callback hears about the
		// update.
		if (!activity.isFinishing()) {
			new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String savePath = Environment.getExternalStorageDirectory() + File.separator
									+ ConfigManager.getInstance().getProperties().getProperty("downloadpath");
							// Uses the application context so the download is not tied to this
							// activity; the path is the same downloadpath directory that initDirs
							// creates.
							new ApkDownloader(activity.getApplicationContext(), apkUrl, savePath, title).startDownload();
						}
					}).setNegativeButton("以后再说", null).show();
		}
	}

	/**
	 * With no error callback set, failures stay silent apart from the showTip toast.
	 */
	private void onError(String msg) {
		if (errorCallback != null) {
			errorCallback.onResult(msg);
		}
	}
}
