/*
 * Runs a background thread that checks whether the current login session is still valid, asks the
 * server whether the user has a warning, and deducts from a stored offline allowance. A Handler
 * reposts periodicTask every period. Each run enqueues a session check into requestQueue, plus a
 * warning check once setSignKey has been called. run() takes each request and passes it to the
 * application's Volley queue when the network is up, or charges one period against offline time
 * when it is not. Volley responses turn into ACTION_KICK or ACTION_WARNING broadcasts. Periodic
 * posting starts only after setPeriod, and consumption only after start(); stopWatching ends both.
 */
package com.obdera.frame.analysis;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.analysis.util.StringUtil;
import com.obdera.frame.account.AnalysisRequestBuilder;
import com.obdera.frame.account.AppPreference;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.account.PreferenceHelper;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.logging.Logger2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 定时检查登录状态、用户警告和离线时长的线程。
 */
public class WatchDog extends Thread {

	public static final String LOG_TAG = "WatchDog";

	/**
	 * Two minutes in milliseconds; in effect until setPeriod supplies a positive value.
	 */
	public static final long DEFAULT_PERIOD = 2 * 60 * 1000l;
	// 最大离线时间
	public static final long MAX_OFFLINE_MINUTES = 4 * 24 * 60l;
	// 需要下线时触发这个广播
	public static final String ACTION_KICK = "android.intent.action.BRAOADCAST_ACTION_KICK";
	/**
	 * Broadcast by WarningRequest when the server returns code 2, or code 1 with flag 1.
	 */
	public static final String ACTION_WARNING = "android.intent.action.BRAOADCAST_ACTION_WARNING";
	/**
	 * Intent extra key holding the text shown with a kick or warning.
	 */
	public static final String EXTRA_MESSAGE = "WatchDog_message";

	/**
	 * Serves both as the repost delay of periodicTask and as the time charged against the offline
	 * allowance on each take in run().
	 */
	private long period = DEFAULT_PERIOD;
	/**
	 * When true, offline time is also charged while the network is available, not only while it is
	 * down.
	 */
	private boolean repeating = false;

	private static String userWarningUrl = "http://member.exam-service.example/mobile/classroom/member/getUsserWaring.shtm";
	private static final String PORTAL_URL = "http://portal.edu-service.example/api/index.php";
	public static String logWarningUrl = "http://member.exam-service.example/mobilewap/wap/moniexam/login/logWarning.shtm";
	/**
	 * Static, so the 10-second throttle in requestImmediately is shared by every WatchDog
	 * instance.
	 */
	private static long lastImmediateTime = 0;
	/**
	 * Set only by setSignKey; until then periodicTask sends no warning request.
	 */
	private boolean hasSignKey = false;
	/**
	 * Appended last to the string hashed into pkey by buildWarningUrl.
	 */
	public String signKey = "SIGN_KEY_PLACEHOLDER";

	/**
	 * Adds requests only when the queue is empty, so checks do not pile up while run() has not yet
	 * taken the previous ones. It reposts itself even when it added nothing.
	 */
	private Runnable periodicTask = new Runnable() {

		@Override
		public void run() {
			if (requestQueue != null && requestQueue.isEmpty()) {
				Log.i(LOG_TAG, "WatchDog addInterval");

				// 添加session验证
				String getUrl = buildLoginCheckUrl();
				requestQueue.add(new SessionRequest(getUrl));
				if (hasSignKey) {
					getUrl = buildWarningUrl();
					requestQueue.add(new WarningRequest(getUrl));
				}
			}
			// 重复性任务
			if (handler != null) {
				handler.postDelayed(this, period);
			}
		}
	};
	// 停止标志
	private volatile boolean stopped = false;

	/**
	 * Filled by periodicTask, requestImmediately and addRequest, and drained only by run() on this
	 * thread.
	 */
	private final BlockingQueue<Request<?>> requestQueue = new LinkedBlockingQueue<Request<?>>();
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the WatchDog, so
	 * periodicTask runs on that thread, not on this one; construction therefore needs a thread
	 * with a Looper.
	 */
	private Handler handler = new Handler();
	private Properties property;

	public WatchDog() {
		// Properties must be loaded before loadUrls reads them.
		property = ConfigManager.getInstance().getProperties();
		loadUrls();
	}

	/**
	 * Each URL is the "courseapi" base plus a configured path. When the config key is empty, a
	 * built-in path is used instead, and for the user warning URL that path depends on
	 * BaseApplication.domain.
	 */
	private void loadUrls() {
		String courseApi = property.getProperty("courseapi");

		String url = property.getProperty("CHECK_USER_WARNING_URL");
		if (StringUtil.isNotEmpty(url)) {
			userWarningUrl = courseApi + url;
		} else {
			if (BaseApplication.domain.equalsIgnoreCase("@exam-service.example")) {

				userWarningUrl = courseApi
						+ "/mobile/classroom/member/getUsserWaring.shtm";
			} else {
				userWarningUrl = courseApi
						+ "/newApi/classroom/member/getUsserWaring.shtm";
			}

		}
		url = property.getProperty("USER_WARNING_URL");
		if (StringUtil.isNotEmpty(url)) {
			logWarningUrl = courseApi + url;
		} else {
			logWarningUrl = courseApi
					+ "/mobilewap/wap/moniexam/login/logWarning.shtm";
		}
	}

	/**
	 * Turning hasSignKey on here is what makes later periodic runs also send a WarningRequest.
	 */
	public void setSignKey(String signKey) {
		hasSignKey = true;
		this.signKey = signKey;
	}

	/**
	 * set repeating mode
	 */
	public void setRepeating(boolean repeating) {
		this.repeating = repeating;
	}

	/**
	 * stop the WatchDog
	 */
	public void stopWatching() {
		try {
			// The flag is set before interrupt() so that run(), on catching InterruptedException,
			// sees it and leaves the loop.
			stopped = true;
			if (handler != null) {
				handler.removeCallbacks(periodicTask);
			}
			this.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// Background priority keeps this polling thread from competing with the UI thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			Request<?> request = null;
			try {
				// Blocks until some producer adds a request.
				request = requestQueue.take();

			} catch (InterruptedException e) {
				if (stopped) {
					break;
				}
			}
			Log.i(LOG_TAG, "WatchDog take");
			try {
				if (NetworkUtil.isNetworkAvailable(BaseApplication.mContext)) {

					Log.i(LOG_TAG, "WatchDog run");
					// The request runs on the application's Volley queue; its deliverResponse
					// later issues any broadcast.
					BaseApplication.getInstance().addToRequestQueue(request);

					// 离线检查
					if (repeating) {
						checkOfflineTime(period);
					}

				} else {
					// 离线检查
					checkOfflineTime(period);
					continue;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(LOG_TAG, "WatchDog exception");
			}
		}

	}

	/**
	 * Sends only a session check, never a warning check. The timestamp is updated before the queue
	 * test, so a call that finds the queue busy still starts a new 10-second window.
	 */
	public void requestImmediately() {
		long curTime = System.currentTimeMillis();
		// 不允许短时间(小于10秒)内发起两次请求。
		if ((curTime - lastImmediateTime) >= 10 * 1000l) {
			lastImmediateTime = System.currentTimeMillis();
			// 防止请求队列中已有请求时再次加入同类的请求任务
			if (requestQueue == null || !requestQueue.isEmpty()) {
				return;
			}
			Log.i(LOG_TAG, "WatchDog addImmediately");

			// 添加session验证
			String getUrl = buildLoginCheckUrl();
			requestQueue.add(new SessionRequest(getUrl));

		}
	}

	/**
	 * Unlike requestImmediately, this has no throttle and no emptiness check, so any number of
	 * requests can be queued.
	 */
	public void addRequest(Request<?> request) {
		if (requestQueue == null) {
			return;
		}
		Log.i(LOG_TAG, "WatchDog addImmediately");
		requestQueue.add(request);
	}

	/**
	 * set period
	 */
	public void setPeriod(long p) {
		// Non-positive periods are ignored, leaving both the period and the Handler untouched.
		if (p <= 0) {
			Log.i(LOG_TAG, "WatchDog period<=0 return ");
			return;
		}
		period = p;

		try {
			if (handler != null) {
				// The first periodic run happens 30 seconds after this call; after that, runs
				// follow every period.
				handler.postDelayed(periodicTask, 30 * 1000l);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Integer division turns the period into whole minutes: 120000 ms gives 2, 90000 ms gives 1,
	 * and anything under 60000 gives 0. With a stored 10 and a 2-minute period, 8 is stored. With
	 * a stored 2 or less, the value is reset to 0 and ACTION_KICK is broadcast.
	 */
	private void checkOfflineTime(long period) {
		try {
			long per_sec = (period / 1000);
			long minutes = per_sec / 60;
			// The stored value is treated as minutes, since whole minutes are subtracted from it.
			long offlineTime = PreferenceHelper.getInstance().getLong("offline_use_time", 0l);
			if (offlineTime <= minutes) {
				PreferenceHelper.getInstance().putLong("offline_use_time", 0l);
				sendBroadcast(ACTION_KICK, "您的离线时长已用完，请联网后重新认证");
				return;
			}
			long result = offlineTime - minutes;
			if (result <= 0) {
				PreferenceHelper.getInstance().putLong("offline_use_time", 0l);
			} else {
				PreferenceHelper.getInstance().putLong("offline_use_time",
						(offlineTime - minutes));
			}
		} catch (Exception e) {
			Logger2.error(LOG_TAG, e.toString());
		}
	}

	private void sendBroadcast(String action, String msg) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(WatchDog.EXTRA_MESSAGE, msg);
		// Carries the package name so receivers can tell which app sent the broadcast.
		intent.putExtra("pakagename", BaseApplication.mContext.getPackageName());
		BaseApplication.mContext.sendBroadcast(intent);
	}

	/**
	 * Parses an XML reply to the session check into the text of its first code element.
	 */
	class SessionRequest extends Request<String> {

		public SessionRequest(String url) {
			super(Method.GET, url, null);
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {

			String res = null;
			try {
				ByteArrayInputStream istream = new ByteArrayInputStream(
						response.data);
				// parseCode catches its own failures and returns an empty string, so a malformed
				// body usually becomes a successful response with "" rather than a ParseError.
				res = parseCode(istream);

			} catch (Exception e) {
				e.printStackTrace();
				return Response.error(new com.android.volley.ParseError());
			}
			return Response.success(res, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(String response) {
			handleKick(response);
		}

		/**
		 * "-7" is the only code that acts, meaning the account has logged in elsewhere; every
		 * other code, including "", is ignored.
		 */
		protected void handleKick(String res) {
			if ("-7".equals(res)) {
				Logger2.warn(LOG_TAG, "WatchDog sendBroadcast, res = " + res);
				sendBroadcast(ACTION_KICK, "您的账号已在其它终端登录，当前终端即将下线。");
			}
		}

		private String parseCode(InputStream istream) {
			String code = "";
			try {
				DocumentBuilderFactory factory = null;
				DocumentBuilder builder = null;
				Document document = null;
				NodeList nodelist = null;

				factory = DocumentBuilderFactory.newInstance();
				// 不解析外部实体
				try {
					// If the parser rejects these features, the exception is printed and parsing
					// goes ahead with entity references still left unexpanded.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				factory.setExpandEntityReferences(false);
				builder = factory.newDocumentBuilder();
				document = builder.parse(istream);

				Element rootNode = document.getDocumentElement();
				nodelist = rootNode.getElementsByTagName("code");
				// getElementsByTagName searches the whole tree, so the first code element at any
				// depth is used. A missing element or an empty one leaves code as "".
				Node node = nodelist.item(0);
				if (node != null && node.getFirstChild() != null) {
					code = node.getFirstChild().getNodeValue();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i(LOG_TAG, "code=" + code);
			return code;
		}

	}

	/**
	 * Reads a JSON reply to the warning check and maps its code, msg and flag into broadcasts.
	 */
	class WarningRequest extends Request<ContentValues> {

		public WarningRequest(String url) {
			super(Method.GET, url, null);
		}

		@Override
		protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {

			ContentValues res = null;
			try {

				String jsonString = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				if (jsonString != null) {
					Log.i(LOG_TAG, "UsserWaringRequest" + jsonString);
				}
				res = parseResult(jsonString);

			} catch (Exception e) {
				e.printStackTrace();
				return Response.error(new com.android.volley.ParseError());
			}
			return Response.success(res, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(ContentValues response) {
			handleWarning(response);

		}

		/**
		 * Code "2" sends a warning with an empty message. Code "1" with flag "1" sends a warning
		 * whose message is the literal "flag". Code "1" with another flag and a non-empty msg
		 * sends a kick carrying the server's msg. Any other code does nothing.
		 */
		protected void handleWarning(ContentValues val) {
			if (val != null) {
				try {
					String msg = "";
					Logger2.debug(LOG_TAG, val.getAsString("msg"));
					String code = val.getAsString("code");
					if ("2".equalsIgnoreCase(code)) {
						sendBroadcast(ACTION_WARNING, "");
					} else if ("1".equalsIgnoreCase(code)) {
						String flag = val.getAsString("flag");
						msg = val.getAsString("msg");
						if (flag != null && flag.equalsIgnoreCase("1")) {
							sendBroadcast(ACTION_WARNING, "flag");
						} else if (!TextUtils.isEmpty(msg)) {
							sendBroadcast(ACTION_KICK, msg);
						}
					}

				} catch (Exception e) {
					Logger2.error(LOG_TAG, e.toString());
				}
			}

		}

		/**
		 * Keys absent from the JSON stay absent in the result. An unparsable body yields empty
		 * ContentValues, whose null code makes handleWarning do nothing.
		 */
		private ContentValues parseResult(String res) {
			String eventName = "";
			ContentValues cv = new ContentValues();
			try {
				JSONObject obj = new JSONObject(res);
				if (obj.has("code")) {
					cv.put("code", obj.getString("code"));
				}
				if (obj.has("msg")) {
					cv.put("msg", obj.getString("msg"));
				}
				if (obj.has("flag")) {
					cv.put("flag", obj.getString("flag"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i(LOG_TAG, "code=" + eventName);
			return cv;
		}

		private void sendBroadcast(String action, String msg) {
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra(WatchDog.EXTRA_MESSAGE, msg);
			intent.putExtra("pakagename",BaseApplication.mContext.getPackageName());
			BaseApplication.mContext.sendBroadcast(intent);
		}

	}

	@Override
	public synchronized void start() {
		try {
			// A thread that has already run and ended is also not alive, so calling start on it
			// throws IllegalThreadStateException, which is only printed; a stopped WatchDog cannot
			// be restarted.
			if (!isAlive()) {
				super.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * pkey hashes key, time, the fixed command name, sid and uid, concatenated in that order,
	 * using a local fixed key rather than signKey. The device id is sent as mid.
	 */
	private String buildLoginCheckUrl() {
		Map<String, String> paramMap = new HashMap<String, String>();
		/** 当前用户的sid */
		final String sid = PreferenceHelper.getInstance().getString("sid", "");
		/** 当前用户的ucssoid */
		final String uid = AppPreference.getUid();
		String pkey, time;
		String key = "SIGN_KEY_PLACEHOLDER";
		/** 时间戳 */
		time = DateUtil.formatTime(new java.util.Date());
		/** pkey为key+time+cmd+sid+uid的散列 */
		pkey = EncryptUtils.digest(key + time + "ucChkUserLogin" + sid + uid);

		paramMap.put("sid", sid);
		paramMap.put("cmd", "ucChkUserLogin");
		paramMap.put("ssouid", uid);
		paramMap.put("selfsid", "0");
		paramMap.put("time", time);
		paramMap.put("pkey", pkey);
		paramMap.put("mid", AppInfo.getDeviceId(BaseApplication.mContext));
		String url = AnalysisRequestBuilder.appendParams(PORTAL_URL, paramMap);
		// Logs only the base URL, keeping sid and pkey out of the log.
		Log.i(LOG_TAG, "url=" + PORTAL_URL);
		return url;
	}

	public String buildWarningUrl() {
		// Rebuilds the URLs from the current properties on every call, so changes made after
		// construction take effect.
		loadUrls();

		Map<String, String> paramMap = new HashMap<String, String>();
		final String uid = AppPreference.getUid();
		String time, pkey;
		/** 时间戳 */
		time = DateUtil.formatTime(new java.util.Date());
		String _key = signKey;
		String platformSource = "1";
		try {
			// Takes the last character of appName, so "app2" gives "2". An empty or null appName
			// throws, and the default "1" is kept.
			platformSource = BaseApplication.appName
					.substring(BaseApplication.appName.length() - 1);
		} catch (Exception e) {
			Logger2.error(LOG_TAG, e.toString());
		}
		String version = AppInfo.getVersionName(BaseApplication.mContext);

		/** pkey为uid+platformSource+version+time+key的散列 */
		pkey = EncryptUtils.digest(uid + platformSource + version + time
				+ _key);
		paramMap.put("uid", uid);
		paramMap.put("platformSource", platformSource);
		paramMap.put("version", version);
		paramMap.put("time", time);
		paramMap.put("pkey", pkey);
		String url = AnalysisRequestBuilder.appendParams(userWarningUrl, paramMap);
		Log.i(LOG_TAG, "url=" + userWarningUrl);
		return url;
	}

}
