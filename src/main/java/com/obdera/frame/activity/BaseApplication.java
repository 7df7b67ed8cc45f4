/*
 * Runs once at process start and prepares the shared services the rest of the app reads. It loads
 * the properties config and copies the app name and domain into static fields. It then initialises
 * preferences, the database helper, the parser registry, a Volley request queue and analytics, and
 * finally listens for the WatchDog kick broadcast. The static instance and mContext are set only
 * inside onCreate, so code that reads them (FileUtil, ResourceUtil, UpgradeManager) must run after
 * the application has been created. Network calls go through addToRequestQueue, which tags every
 * request so it can later be cancelled by tag on the same queue.
 */
package com.obdera.frame.activity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdera.analysis.Analysis;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.account.PreferenceHelper;
import com.obdera.frame.analysis.WatchDog;
import com.obdera.frame.database.DbHelper;
import com.obdera.frame.device.FileUtil;
import com.obdera.frame.device.StorageUtil;
import com.obdera.frame.parser.CheckNameParser;
import com.obdera.frame.parser.LoginParser;
import com.obdera.frame.parser.ParserFactory;
import com.obdera.frame.parser.RecommendParser;
import com.obdera.frame.parser.RegisterParser;
import com.obdera.frame.widget.ToastUtil;

import java.io.File;
import java.util.Properties;

/**
 * 应用基类：加载配置，初始化偏好设置、数据库、解析器和网络请求队列
 */
public class BaseApplication extends Application {

	public static final String TAG = "BaseApplication";
	/** 请求头User-Agent */
	public static final String USER_AGENT = "volley/0";
	public static String appName;
	public static String domain;
	public static Context mContext;
	private static BaseApplication instance;
	private RequestQueue requestQueue;
	private WatchDog watchDog;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that code reached during the rest of onCreate can already call
		// getInstance.
		instance = this;
		mContext = getApplicationContext();
		// The config must be loaded before getProperties is read on the next line. A missing
		// appname key leaves appName null, while domain falls back to "".
		ConfigManager.getInstance().load(this);
		Properties properties = ConfigManager.getInstance().getProperties();
		appName = properties.getProperty("appname");
		// intern: SiteConfig compares the domain with == against its constants
		domain = properties.getProperty("domain", "").intern();
		PreferenceHelper.init(this);
		DbHelper.getInstance().setContext(this);
		// Parsers are registered with the shared factory here, once per process start.
		ParserFactory parserFactory = ParserFactory.getInstance();
		parserFactory.register(new LoginParser());
		parserFactory.register(new RegisterParser());
		parserFactory.register(new CheckNameParser());
		parserFactory.register(new RecommendParser());
		requestQueue = Volley.newRequestQueue(this);
		Analysis.init(this);
		// Registered on the application for the whole process and filtered only by the WatchDog
		// kick action.
		registerReceiver(kickReceiver, new IntentFilter(WatchDog.ACTION_KICK));
	}

	/**
	 * WatchDog发出的本应用下线广播（异地登录、离线时长用完）：提示原因并关闭所有界面
	 */
	private final BroadcastReceiver kickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only when the extra names this package; a broadcast with the same action but
			// another package name is ignored.
			if (getPackageName().equals(intent.getStringExtra("pakagename"))) {
				ToastUtil.showLongToast(context, intent.getStringExtra(WatchDog.EXTRA_MESSAGE));
				getActivityManager().finishAllActivities();
			}
		}
	};

	public static BaseApplication getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		addToRequestQueue(request, TAG);
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		// A null or empty tag falls back to TAG, so every queued request carries a non-empty tag
		// that can be cancelled as a group.
		request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(request);
	}

	public ActivityManager2 getActivityManager() {
		return ActivityManager2.getInstance();
	}

	/**
	 * Lazily creates a single WatchDog. It is synchronized so that two threads calling at once
	 * still share one instance.
	 */
	public synchronized WatchDog getWatchDog() {
		if (watchDog == null) {
			watchDog = new WatchDog();
		}
		return watchDog;
	}

	/**
	 * 在SD卡上创建配置中的下载、图片、书籍、隐藏和试听目录
	 */
	public void initDirs() {
		// Without mounted external storage nothing is created and the method returns silently.
		if (!StorageUtil.isSdCardAvailable()) {
			return;
		}
		Properties properties = ConfigManager.getInstance().getProperties();
		// Each key is looked up in the config and an empty or missing value skips that directory.
		// For example, a config without trypath creates only the other four.
		String[] keys = { "downloadpath", "imagepath", "bookpath", "hidepath", "trypath" };
		for (String key : keys) {
			String path = properties.getProperty(key);
			if (!TextUtils.isEmpty(path)) {
				// Paths are relative to the external storage root. createDir also succeeds when
				// the directory already exists, so repeated calls are harmless.
				FileUtil.createDir(Environment.getExternalStorageDirectory() + File.separator + path);
			}
		}
	}
}
