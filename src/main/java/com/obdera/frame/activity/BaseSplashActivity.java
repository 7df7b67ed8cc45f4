/*
 * Shows a splash screen that waits a set delay and then hands off to the subclass's jumpToMain,
 * optionally showing a server-supplied ad page in between. initData starts the delay timer and,
 * when the network is up, an ad request. A reply that arrives before the timer fires cancels the
 * timer and is parsed, and adHandler then restarts the timer, using the ad's own stay time if one
 * was parsed. timeoutRunnable is the only exit: it sets timeout so a late reply is ignored, hides
 * any ad and calls jumpToMain.
 */
package com.obdera.frame.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.Analysis;
import com.obdera.frame.analysis.AppService;
import com.obdera.frame.database.DbTask;
import com.obdera.frame.database.DbTaskRunner;
import com.obdera.frame.account.AppPreference;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.widget.SplashAdView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此Activity包含广告功能，所有app都可以继承此Activity
 *
 */
public abstract class BaseSplashActivity extends BaseActivity {

	private String adUrl = "";
	private String stayTimeText = "";

	/**
	 * Delay in milliseconds before jumpToMain runs. It is static, so a value taken from an ad
	 * stays in effect for later instances in the same process.
	 */
	public static int stayTime = 3000;
	private String platformSource = "";
	private static final int MSG_AD_LOADED = 1;
	private static final int MSG_AD_FAILED = 0;
	private SplashAdView adView;

	protected void setPlatformSource(String platformSource){
	    this.platformSource = platformSource;
    }

	/**
	 * 设置是否超时标志，默认为false
	 */
	public void setTimeout(boolean timeout) {
		this.timeout = timeout;
	}

	@Override
	protected void initData() {
		// 上传统计记录
		Analysis.uploadAllRecords();
		// Must come before requestAd, which puts platformSource into both the encrypted string and
		// the query. A subclass can override setPlatformSource to change what this call stores.
		setPlatformSource("1");
		// 请求广告页
		requestAd();
		// 创建文件夹
		((BaseApplication) activity.getApplication()).initDirs();
		// 记录本次启动
		recordLaunch();
		// 启动AppService服务
        startAppService();
		// 延迟加载，等待广告页
		scheduleJumpToMain();
	}

    private void startAppService(){
        Intent intent = new Intent(activity, AppService.class);
        activity.startService(intent);
    }

	/**
	 * 延迟stayTime毫秒后跳转到主界面
	 */
	protected void scheduleJumpToMain() {
		// The handler is created on the first schedule and then reused, so removeCallbacks later
		// targets the same queue.
		if (handler == null)
			handler = new Handler();

        // Each call posts a fresh full delay. The ad reply path cancels the pending runnable
        // before anything re-posts, so only one jump is queued at a time.
        handler.postDelayed(timeoutRunnable, stayTime);
	}

	/**
	 * Back is swallowed, so the screen leaves only through timeoutRunnable.
	 */
	@Override
	public void onBackPressed() {
		// 防止返回键退出此界面
	}

	@Override
	protected void releaseResources() {

	}

    /**
     * 新增线程执行数据库任务
     */
    public void execute(DbTask task){
        // A null task is ignored; each non-null task runs on its own new thread.
        if(task!=null)
            new Thread(new DbTaskRunner(task)).start();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Called after super.onResume, while onPause calls JPush before super.onPause.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	/**
	 * 记录应用记录
	 */
	private void recordLaunch() {
		// 记录包名和日期作为打开标志
		AppPreference.addAppRunRecord(AppInfo.getPackageName(activity) + "#" + DateUtil.format(new Date()));
	}

	/**
	 * 请求广告地址
	 */
	protected void requestAd() {
		// Without a network nothing is requested, and the jump already posted in initData simply
		// fires after stayTime.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			String appkey = AppInfo.getAppKey(activity);
			String version = AppInfo.getVersionName(activity);
			String time = DateUtil.format(new Date());
			if (StringUtils.isEmpty(platformSource)) {
				Logger2.warn(tag, "platformSource为空，广告页无法获取，请在SplashActivity中重写setPlatformSource()方法，传入平台ID");
			}
			// App key, platform source, version, time and a fixed suffix are joined in that order
			// and passed to EncryptUtils.encrypt. The same values except the suffix are also sent
			// as plain parameters.
			String encrypt = appkey + platformSource + version + time + "YOUR_PKEY_SALT";
			encrypt = EncryptUtils.encrypt(encrypt);
			Map<String, String> params = new HashMap<>();
			params.put("pkey", encrypt);
			params.put("platformSource", platformSource);
			params.put("version", version);
			params.put("time", time);
			params.put("appkey", appkey);
			String url = StringUtils.buildUrl("http://manage.mobile.example/analysisApi/getAdvertisePage.shtm",
					params);
			StringRequest request = new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// 表明加载已超时，这里不需要处理
					if (timeout) {
						Logger2.info(tag, "请求广告页成功，但时间过长，不加载");
					} else {
						Logger2.info(tag, "请求广告页成功，取消延迟启动，等待加载广告页...");
						// Cancels the pending jump before parsing; adHandler re-posts it on every
						// outcome, so the jump still happens whatever the parse result.
						handler.removeCallbacks(timeoutRunnable);
						parseAdResponse(response);
					}
                }
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Only logs: the jump posted in initData is still pending and fires after
					// stayTime.
					Logger2.info(tag, "请求广告页失败");
				}
			});
			BaseApplication.getInstance().addToRequestQueue(request);
		}
	}

	/**
	 * 解析返回消息，如果包含广告位信息，显示广告界面，否则广告页数据为空的情况为跳转主界面
	 */
	private void parseAdResponse(String response) {
		JSONObject object;
		JSONObject info;
		try {
			object = new JSONObject(response);
			// getString throws if "code" is missing; that lands in the catch and counts as a
			// failure.
			String code = object.getString("code");
			if (code.equals("1")) {
				// 有广告位数据
				if (object.has("advertisePageInfo")) {
					String adInfo = object.optString("advertisePageInfo");
					// optString yields the text "null" for a JSON null node, so both that text and
					// an empty value mean no ad.
					if (StringUtils.isEmpty(adInfo) || "null".equals(adInfo)) {
						// advertisePageInfo节点数据为null
						adHandler.sendEmptyMessage(MSG_AD_FAILED);
					} else {
						info = object.getJSONObject("advertisePageInfo");
						if (info.has("url")) {
							adUrl = info.optString("url");
						}
						if (info.has("stayTime")) {
							stayTimeText = info.optString("stayTime");
						}
						// An ad is shown only when both a URL and a stay time are present; if
						// either is missing, MSG_AD_FAILED is sent.
						if (StringUtils.isEmpty(adUrl) || StringUtils.isEmpty(stayTimeText)) {
							// 广告链接或停留时间未定义
							adHandler.sendEmptyMessage(MSG_AD_FAILED);
						} else {
							adHandler.sendEmptyMessage(MSG_AD_LOADED);
						}
					}
				} else {
					// 无advertisePageInfo节点数据
					adHandler.sendEmptyMessage(MSG_AD_FAILED);
				}
			} else {
				// 返回码不为1
				adHandler.sendEmptyMessage(MSG_AD_FAILED);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// 数据解析异常
			adHandler.sendEmptyMessage(MSG_AD_FAILED);
		}

	}

	/**
	 * Turns the parse result into UI work and restarts the jump timer in both cases. The handler
	 * is created with the activity, so it runs on the thread that constructed it.
	 */
	private Handler adHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AD_FAILED:
				// 广告页加载失败
				scheduleJumpToMain();
				Logger2.info(tag, "广告页加载失败");
				break;
			case MSG_AD_LOADED:
				// 广告页加载成功
				try {
					// The server gives seconds: "5" becomes 5000 ms, and a non-numeric value falls
					// back to 3000.
					stayTime = Integer.parseInt(stayTimeText) * 1000;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					stayTime = 3 * 1000;
				}
				// The ad is shown before the timer restarts, so it stays up for the full new
				// stayTime until timeoutRunnable hides it.
				adView = new SplashAdView(activity, adUrl);
				adView.show();
				scheduleJumpToMain();
				Logger2.info(tag, "广告页加载成功");
				break;
			default:
				break;
			}
		}
	};

	protected abstract void jumpToMain();

	/**
	 * Becomes true once the jump has run; onResponse reads it to skip a reply that arrives too
	 * late.
	 */
	private boolean timeout = false;
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Set first so a reply arriving afterwards is dropped instead of being parsed into an
			// ad.
			timeout = true;
			if (adView != null)
				adView.hide();
			jumpToMain();
		}
	};
}
