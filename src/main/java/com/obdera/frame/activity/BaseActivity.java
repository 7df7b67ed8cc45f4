/*
 * Abstract base for screens. onCreate calls initLayout, registers the activity with the
 * application's activity manager and loads the shared config properties, then runs initData,
 * initListeners, initValues and initViews in that order; onDestroy calls releaseResources and
 * deregisters the activity. onResume and onPause report to the analytics agent, register or
 * unregister a shake detector, and add each visible interval in seconds to a running total kept by
 * AppPreference. When the static logUploadEnabled flag is set and the network is available, a
 * shake starts uploadLog. uploadLog posts the external-storage log file as multipart data on a
 * background thread, reads a key from the JSON reply, and queues a LogUploadRequest whose success
 * callback empties the file.
 */
package com.obdera.frame.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.account.AppPreference;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.account.LogUploadRequest;
import com.obdera.frame.callback.ShakeDetector;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.SignUtils;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	protected String tag = "BaseActivity";
	/**
	 * Filled in onCreate from the ConfigManager singleton before any init hook runs, so subclasses
	 * can read it from initData onward.
	 */
	protected Properties prefs;
	protected BaseActivity activity;
	protected Handler handler;
	/**
	 * Wall-clock milliseconds of the latest onResume; onPause subtracts it to get how long the
	 * screen was visible.
	 */
	protected long resumeTime = 0;
	/**
	 * Static, so enableLogUpload and disableLogUpload switch shake-to-upload for every instance at
	 * once; it is false until enabled.
	 */
	protected static boolean logUploadEnabled = false;
	/**
	 * Created on the first onResume and unregistered in each onPause; later resumes call register
	 * on the same instance.
	 */
	private ShakeDetector networkMonitor;
	/**
	 * Static guard shared by all instances so that only one upload runs at a time. It is set
	 * before the worker thread starts and cleared when the reply code is not 1, on the caught
	 * exceptions, or in either request callback.
	 */
	private static boolean uploading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initLayout runs before tag, activity and prefs are assigned, so it must not rely on
		// them.
		initLayout();
		// 设定TAG为运行的class的名字
		tag = getClass().getName();
		activity = this;
		// The cast requires the application object to be a BaseApplication; any other class throws
		// ClassCastException here and again in onDestroy.
		BaseApplication baseApp = ((BaseApplication) getApplication());
		baseApp.getActivityManager().addActivity(this);
		prefs = ConfigManager.getInstance().getProperties();
		// The four hooks run in this fixed order, after prefs is loaded.
		this.initData();
		this.initListeners();
		this.initValues();
		this.initViews();
		Logger2.info(tag, "创建");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger2.info(tag, "重新显示");

		MobclickAgent.onResume(activity);
		// The first resume builds the detector and its listener. Later resumes call register to
		// undo the unregister done in onPause.
		if (networkMonitor == null) {
			networkMonitor = new ShakeDetector(BaseActivity.this);
			networkMonitor.setListener(new ShakeDetector.ShakeListener() {
				@Override
				public void onShake() {
					// A shake does nothing unless upload is enabled and no upload is already in
					// flight.
					if (logUploadEnabled && !uploading) {
						// 如果网络没有打开提示打开网络再进行摇一摇功能
						if (!NetworkUtil.isNetworkAvailable(activity)) {
							ToastUtil.showToast(activity, "请打开网络后，再次摇一摇上传日志");
						} else {
							uploadLog();
						}
					}
				}
			});
		} else {
			networkMonitor.register();
		}
		// 设置应用的最近的启动时间
		resumeTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger2.info(tag, "暂停");
		MobclickAgent.onPause(activity);
		if (networkMonitor != null) {
			networkMonitor.unregister();
		}

		// 用户在线时间
		long oldTime = AppPreference.getAppStartTime();
		// Integer division truncates to whole seconds. For example, a resume at 10,000 ms and a
		// pause at 13,750 ms give 3, which is added to the stored total.
		long showTime = (System.currentTimeMillis() - resumeTime) / 1000;
		// 最后一次的在线时间 = 应用持续在线时间 + 本次界面显示时长
		AppPreference.setAppStartTime(oldTime + showTime);
		Logger2.info(tag, "界面显示时长：" + showTime + "秒");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResources();
		// The detector was already unregistered in onPause; only the reference is dropped here.
		networkMonitor = null;
		BaseApplication baseApp = (BaseApplication) getApplication();
		// Pairs with addActivity in onCreate.
		baseApp.getActivityManager().removeActivity(this);
		Logger2.info(tag, "销毁");
	}

	/**
	 * Does nothing by default; subclasses override it to handle clicks on views that use this
	 * activity as their listener.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 实现抽象方法 1初始化布局
	 */
	protected abstract void initLayout();

	/**
	 * Second hook, called after initLayout and after prefs is loaded.
	 */
	protected abstract void initData();

	protected abstract void initListeners();

	/**
	 * 实现抽象方法4 启动Activity调用方法
	 */
	protected abstract void initValues();

	/**
	 * Last hook in onCreate, after initValues.
	 */
	protected abstract void initViews();

	/**
	 * 实现抽象方法6 释放资源方法
	 */
	protected abstract void releaseResources();

	/**
	 * Static, so it takes effect for every instance, including screens already showing.
	 */
	public static void enableLogUpload() {
		logUploadEnabled = true;
	}

	public static void disableLogUpload() {
		logUploadEnabled = false;
	}

	/**
	 * Looks for a file in the external storage root named after the package with a .txt suffix. A
	 * missing or empty file returns at once, without setting uploading or showing a toast.
	 */
	private void uploadLog() {
		String sdcardPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String packageName = SignUtils.getPackageInfo(activity).packageName;
		String logFileNamePrefix = sdcardPath + File.separator + packageName;
		final File logFile = new File(logFileNamePrefix + ".txt");
		if (!logFile.exists() || logFile.length() == 0) {
			return;
		}
		// Set on the UI thread before the worker starts, so a second shake during the upload is
		// ignored.
		uploading = true;
		// 上传日志之前先弹出提示
		ToastUtil.showLongToast(activity, "开始上传日志");
		// Network I/O runs on a plain background thread; UI messages from it go through
		// showToastOnUiThread.
		new Thread() {
			@Override
			public void run() {
				String currentTime = DateUtil.getCurrentTime();
				// Only spaces are escaped for the query string; the same time string is also fed
				// into the pkey value.
				String encodedTime = currentTime.replace(" ", "%20");
				String requestUrl = "http://manage.mobile.example/analysisApi/upload/getUploadFile.shtm?pkey="
						+ EncryptUtils.encrypt(currentTime + "PKEY_SALT") + "&time=" + encodedTime;
				try {
					URL url = new URL(requestUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setConnectTimeout(6000);
					conn.setReadTimeout(25000);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");
					// The boundary must match the one in Content-Type. It is repeated before each
					// part and, followed by two dashes, after the last part.
					String BOUNDARY = "---------------------------239738083042818571953359096";
					conn.setRequestProperty("Content-Type", "multipart/form-data"
							+ "; boundary=" + BOUNDARY);

					StringBuilder sb = new StringBuilder();
					Map<String, String> textParams = new HashMap<String, String>();
					// A second timestamp, separate from currentTime, formatted by
					// DateUtil.formatDate; securecode is derived from it.
					String time = DateUtil.formatDate(new java.util.Date());
					textParams.put("origin", "ORIGIN_ID");
					textParams.put("time", time);
					textParams.put("securecode", EncryptUtils.encryptToLength(
							"SECURE_CODE_KEY" + time, 16));
					textParams.put("random", String.valueOf(new Random()
							.nextLong()));
					// 发送文本格式的参数
					for (java.util.Map.Entry<String, String> entry : textParams
							.entrySet()) {
						sb.append("--");
						sb.append(BOUNDARY);
						sb.append("\r\n");
						sb.append("Content-Disposition: form-data; name=\""
								+ entry.getKey() + "\"" + "\r\n");
						sb.append("\r\n");
						sb.append(entry.getValue());
						sb.append("\r\n");
					}

					DataOutputStream outStream = new DataOutputStream(conn
							.getOutputStream());
					// getBytes uses the platform default charset.
					outStream.write(sb.toString().getBytes());
					// 发送文件数据
					StringBuilder split = new StringBuilder();
					String fileName = logFile.getAbsolutePath();
					split.append("--");
					split.append(BOUNDARY);
					// The file part uses the fixed field name and file name shown, whatever the
					// log file is actually called.
					split
							.append("\r\n"
									+ "Content-Disposition: form-data; name=\"hello\"; filename=\""
									+ "a" + ".txt" + "\"\r\n"
									+ "Content-Type: text/plain\r\n\r\n");
					outStream.writeBytes(split.toString());

					FileInputStream fileInput = new FileInputStream(fileName);
					int bytesRead = 0;
					byte[] buffer = new byte[1024];
					// Copies the file in 1024-byte chunks; the last read may fill only part of the
					// buffer, hence the length argument.
					while ((bytesRead = fileInput.read(buffer)) != -1) {
						outStream.write(buffer, 0, bytesRead);
					}
					// The CRLF ends the file body, and the closing boundary with its trailing
					// dashes ends the whole multipart body.
					outStream.writeBytes("\r\n");
					StringBuilder endSplit = new StringBuilder();
					endSplit.append("--");
					endSplit.append(BOUNDARY);
					endSplit.append("--\r\n");
					outStream.writeBytes(endSplit.toString());
					outStream.flush();
					fileInput.close();
					// 接收响应
					InputStream in = conn.getInputStream();
					InputStreamReader isReader = new InputStreamReader(in,
							"utf-8");
					BufferedReader reader = new BufferedReader(isReader);
					// Only the first response line is parsed, so the reply must be a single-line
					// JSON object.
					String line = reader.readLine();
					JSONObject json = new JSONObject(line);
					String code = json.optString("code");

					// 检查是否调用成功
					if (code == null || !"1".equals(code.trim())) {
						showToastOnUiThread("日志上传失败，请再次摇一摇进行上传");
						uploading = false;
						return;
					}
					// parseUploadResult returns an empty string when result is absent, and the
					// request below is queued with whatever it returns.
					String key = parseUploadResult(line);

					// 失败回调
					Response.ErrorListener errorListener = new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							uploading = false;
							ToastUtil.showToast(activity, "日志上传失败，请再次摇一摇进行上传");
						}
					};
					// 成功回调
					Response.Listener<String> successListener = new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							uploading = false;
							Logger2.info(tag, "日志上传成功，清空文件");
							// 上传成功，清空文件
							if (logFile.exists()) {
								// Opening a non-appending writer and writing nothing truncates the
								// file to zero length, so the next upload sends only newer log
								// lines.
								try {
									FileWriter mvWriter = new FileWriter(
											logFile);
									mvWriter.write("");
									mvWriter.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							ToastUtil.showToast(activity, "日志上传成功");
						}
					};
					// Second stage: the key from the upload reply goes to LogUploadRequest, which
					// is added to the application's shared request queue.
					LogUploadRequest logReq = new LogUploadRequest(activity, key,
							errorListener, successListener);
					BaseApplication.getInstance().addToRequestQueue(logReq);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					uploading = false;
				} catch (IOException e) {
					e.printStackTrace();
					uploading = false;
				} catch (JSONException e) {
					e.printStackTrace();
					uploading = false;
				}
			}

		}.start();
	}

	// 上传线程中的提示交给主线程显示
	private void showToastOnUiThread(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(activity, msg);
			}
		});
	}

	/**
	 * Returns the result string, or an empty string for empty input, a missing result key or
	 * unparseable JSON. When result is present but empty and msg exists, msg is shown as a toast.
	 */
	private String parseUploadResult(String jsonStr) {
		String key="";
		if(TextUtils.isEmpty(jsonStr))
			return key;
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.has("result")) {
				key=json.getString("result");
				// 弹出服务端返回的提示信息
				if (StringUtils.isEmpty(key)) {
					if (json.has("msg")) {
						showToastOnUiThread(json.optString("msg"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return key;
	}
}
