/*
 * Runs registration inside a WebView. getUrl builds a signed register URL from device and app
 * values, and the page's JavaScript reports the outcome by calling registerFinished on the object
 * exposed as "JavaScriptInterface". On code "0" the handler decodes the password and mobile, posts
 * the sid to a member endpoint, stores the ids in PageExtra and prefs, and saves the encrypted
 * password locally. It then sets loginState and finishes with RegisterActivity's success result
 * after a short delay. handleUrl loads pages the WebView opens under a user-agreement title,
 * unless registration has completed or the url is empty.
 */
package com.obdera.med.exam.bank.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.analysis.util.LogUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseWebActivity;
import com.obdera.frame.analysis.UserRegister;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.crypto.StringCodec;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.dao.UserDao;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppConstants;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.request.SimpleTextRequest;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.app.utils.LoadingDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterWebActivity extends BaseWebActivity {

	private String username;
	private String password;
	private LoadingDialog cacheHelper;
	private UserDao userCache;
	private Context context;
	/**
	 * Filled by showErrorView, which getUrl calls right before returning it.
	 */
	String url = "";
	/**
	 * Set to 1 after a successful registration, so handleUrl then finishes instead of loading
	 * further pages.
	 */
	private int loginState = 0;

	@Override
	@SuppressLint("JavascriptInterface")
	public void initPage() {
		setTitleText("注册");
		RegisterJsInterface interface1 = new RegisterJsInterface();
		webView.addJavascriptInterface(interface1, "JavaScriptInterface");
		context = this;
		userCache = new UserDao();
	}

	public class RegisterJsInterface {

		@JavascriptInterface
		public void registerFinished(String result) {
			Logger2.log("request", "registerFinished");
			if (StringUtils.isEmpty(result)) {
				finish();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String code = obj.optString("code");
					if (code.equals("0")) {
						username = obj.optString("userName");
						// Only the "pwd" and "mobile" fields pass through StringCodec.decode. The
						// user name, ssouid and sid are used as received.
						password = StringCodec.decode(obj.optString("pwd"));
						String uid = obj.optString("ssouid");
						String sid = obj.optString("sid");
						String phone = StringCodec.decode(obj.optString("mobile"));
						UserRegister analysis = new UserRegister(getApplication());
						analysis.registerUser(uid, username);
						syncSession(sid);
						// 注册分析
						com.obdera.analysis.Analysis.registerUser(uid, phone, username);
						PageExtra.setProductId(username);
						PageExtra.setUserId(uid);
						PageExtra.setSubjectId(sid);
						PageExtra.setPracticeMode(true);
						AppPrefs.getInstance2().setUserUid(PageExtra.getUserId());
						com.obdera.med.exam.bank.jpush.util.MessageCounter.setEnabled(getApplication(), true);
						// 登录分析
						com.obdera.analysis.Analysis.loginUser(uid, username);
						// Runs after setUserId, because the local row is keyed by
						// PageExtra.getUserId().
						saveLoginInfo();
						loginState = 1;
						loadContent();
					} else {
						CommonUtils.showToastRes(context, R.drawable.toast_error, R.string.register_error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public String getUrl() {
		// The url is rebuilt on each call, so it reflects the current AppInfo values and prefs.
		showErrorView();
		return url;
	}

	@Override
	public void handleUrl(WebView webView, String url) {
		String name = getResources().getString(com.obdera.med.exam.bank.R.string.app_name) + "用户使用协议";
		setTitleText(name);
		// Once registration has succeeded, or when no url is given, the screen closes instead of
		// navigating.
		if (loginState == 1 || StringUtils.isEmpty(url)) {
			finish();
			LogUtil.debug("TAG", "返回失败=======");
		} else {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onPageBack() {
		setTitleText("注册");
	}

	private void showErrorView() {
		String level = AppInfo.getLevel(context);
		String appkey = AppInfo.getAppKey(context);
		String mid = AppInfo.getMid(context);
		// pkey is encoded from a fixed prefix, mid, the member key, level, app key and the
		// "personal_key" property, concatenated in that order. Reordering any of these changes the
		// value.
		String pkey = EncryptUtils.encode("11android" + mid + "MEMBER_KEY_PLACEHOLDER" + level + appkey
				+ prefs.getProperty("personal_key"));// 生成Pkey
		Map<String, String> map = new HashMap<String, String>();
		map.put("pkey", pkey);
		map.put("memberlevel", "android");
		map.put("memberkey", "MEMBER_KEY_PLACEHOLDER");
		map.put("level", level);
		map.put("appKey", appkey);
		map.put("platformSource", "1");
		map.put("mobileFlag", "4");
		map.put("flag", "1");
		map.put("mid", mid);
		// The base address is the "courseapi" property followed by the "USER_REGISTER" path.
		String urlpath = prefs.getProperty("courseapi") + prefs.getProperty("USER_REGISTER");
		url = StringUtils.buildUrl(urlpath, map);
	}

	protected void loadContent() {
		// 提示注册成功
		CommonUtils.showToastRes(this, R.drawable.toast_success, R.string.register_success);
		setResult(RegisterActivity.RESULT_REGISTER_SUCCESS);
		// The result is set at once and again in the delayed task. About 500 ms later the page
		// stops loading and the activity finishes.
		webView.postDelayed(new Runnable() {
			public void run() {
				setResult(RegisterActivity.RESULT_REGISTER_SUCCESS);
				webView.stopLoading();
				finish();
			}
		}, 500);
		LogUtil.debug("TAG", "注册成功=======");
	}

	/**
	 * 保存用户登录信息
	 */
	private void saveLoginInfo() {
		// Same logic as RegisterActivity: an encryption failure or empty password stores "", an
		// existing uid only gets its password updated, and the login time is always written.
		boolean isExist = userCache.userExists(PageExtra.getUserId());
		String pwdType = AppConstants.currentPackage;
		String pwd = "";
		if (StringUtils.isNotEmpty(password)) {
			try {
				pwd = CryptoUtil.encrypt(pwdType, password);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isExist) {
			// 更新密码
			userCache.updatePassword(PageExtra.getUserId(), pwd);
		} else {
			if (!isExist) {
				userCache.insertUser(PageExtra.getUserId(), username, pwd, "");
			}
		}
		// 更新登录时间
		userCache.updateLastLoginTime(PageExtra.getUserId(), DateUtils.formatDate(new Date()));
	}

	@Override
	protected void releaseResources() {
		BaseApplication baseApplication = (BaseApplication) getApplication();
		// Unregisters this screen from the application's activity manager.
		baseApplication.getActivityManager().removeActivity(this);
	}

	private void syncSession(String sid) {
		// Does nothing for an empty sid and shows a warning when offline. Otherwise it sends sid,
		// the current time and a digest of sid+time+personal key; both the response and any error
		// are ignored.
		if (!StringUtils.isEmpty(sid)) {
			if (NetworkUtil.isNetworkAvailable(context)) {
				final String curTime = DateUtils.formatDate(new Date());
				String signSource = sid + curTime;
				String pkey = EncryptUtils.digest(signSource + AppProperties.getPersonalKey());
				Map<String, String> map = new HashMap<String, String>();
				map.put("time", curTime);
				map.put("pkey", pkey);
				map.put("sid", sid);
				String urlstr = AppProperties.getMemberApi() + "/newApi/member/loginDisposApi.shtm";
				String url = StringUtils.buildUrl(urlstr, map);
				SimpleTextRequest request = new SimpleTextRequest(url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
				BaseApplication app = BaseApplication.getInstance();
				app.getRequestQueue().add(request);
			} else {
				CommonUtils.showToastRes(context, R.drawable.tips_warning, R.string.please_online_fault);
			}
		}
	}
}
