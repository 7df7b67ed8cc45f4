/*
 * Runs a registration form that collects a username, password, phone number and SMS code. The code
 * button validates the phone, has CheckBindRequest send a code, and starts a one-second Timer
 * whose ticks reach the UI through messageHandler to show a 60-second countdown. The send callback
 * stores the encoded code returned by the server in expectedCaptcha. attemptRegister checks every
 * field in a fixed order, compares the salted, encoded entry with that value, and then doRegister
 * queues a RegisterExtRequest. On success the reply's uid and sid go into PageExtra and prefs, the
 * encrypted password is stored in the local user table, and the screen finishes with
 * RESULT_REGISTER_SUCCESS.
 */
package com.obdera.med.exam.bank.app.ui;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.account.RegisterExtRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.UserRegister;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.dao.UserDao;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppConstants;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.request.CheckBindRequest;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.jpush.util.MessageCounter;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends AppBaseActivity {

	private TextView titleView;
	private ImageButton backButton;

	private EditText usernameEdit, passwordEdit, phoneEdit, captchaEdit;
	private Button registerButton, captchaButton;
	private ImageView passwordEyeView, passwordClearView;;

	/**
	 * Set to this same instance in initData and used as the click listener and toast context.
	 * initViews registers it on every button, so initData must already have run by then.
	 */
	private RegisterActivity activity3;
	private UserDao userCache;

	// 用户名，密码
	private String username, password, phone, captcha, expectedCaptcha;

	private CheckBindRequest captchaSender;

	private Timer countdownTimer;

	private TimerTask countdownTask;

	/**
	 * Set together with isExistUserName when the server answers "-2". The pair blocks resubmitting
	 * that exact name, while a changed name is let through.
	 */
	private String duplicateUsername;

	/**
	 * 倒计时总秒数
	 */
	private int countdownSeconds = 60;

	/**
	 * 已倒计时
	 */
	private int elapsedSeconds = 0;

	public static final int STATUS_ACTIVE = 1;

	public static final int STATUS_PENDING = 8;

	/**
	 * Passed to setResult on success by this screen and also by RegisterWebActivity.
	 */
	public static final int RESULT_REGISTER_SUCCESS = 12;

	/**
	 * 如果返回用户名被占用，用于判断修改用户名
	 */
	boolean isExistUserName = false;

	private boolean isEyeShow = false;

	/**
	 * Created during construction, so it handles messages on the main thread. The Timer thread
	 * only sends message 1, and this handler reads elapsedSeconds and updates the button.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 执行60秒倒计时
				if (countdownSeconds == elapsedSeconds) {
					captchaButton.setClickable(true);
					stopCountdown();
					captchaButton.setTextColor(getResources().getColor(R.color.code_text_nomal));
					captchaButton.setText("获取验证码");
				} else {
					captchaButton.setTextColor(getResources().getColor(R.color.code_text_sending));
					captchaButton.setText("已发送" + elapsedSeconds + "s");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void initData() {
		activity3 = this;
		userCache = new UserDao();
	}

	@Override
	protected void initListeners() {
		backButton = (ImageButton) findViewById(R.id.public_title_left);
		titleView = (TextView) findViewById(R.id.public_title);
		titleView.setText(R.string.register);

		usernameEdit = (EditText) findViewById(R.id.et_register_name_code);
		passwordEdit = (EditText) findViewById(R.id.et_register_password);
		phoneEdit = (EditText) findViewById(R.id.et_register_phone);
		captchaEdit = (EditText) findViewById(R.id.et_register_captcha);
		registerButton = (Button) findViewById(R.id.bt_register);
		captchaButton = (Button) findViewById(R.id.bt_register_captcha);
		passwordEyeView = (ImageView) findViewById(R.id.iv_register_password_eye);
		passwordClearView = (ImageView) findViewById(R.id.iv_register_password_delete);
	}

	@Override
	protected void initViews() {
		backButton.setOnClickListener(activity3);
		registerButton.setOnClickListener(activity3);
		captchaButton.setOnClickListener(activity3);
		passwordClearView.setOnClickListener(activity3);
		passwordEyeView.setOnClickListener(activity3);
		// Keeps the clear icon visible only while the password field holds text. Emptying the
		// field hides it, and typing the first character shows it.
		passwordEdit.addTextChangedListener(new TextWatcher() {

	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {

	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	        	if (s.length() == 0) {
					if (passwordClearView.isShown()) {
						passwordClearView.setVisibility(View.INVISIBLE);
					}
				} else {
					if (!passwordClearView.isShown()) {
						passwordClearView.setVisibility(View.VISIBLE);
					}
				}
	        }
	    });

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_register:
			attemptRegister();
			CommonUtils.hideKeyboard(v);
			break;
		case R.id.public_title_left:
			finish();
			break;

		case R.id.bt_register_captcha:
			// Guards against quick repeated taps that would send several code requests.
			if (CommonUtils.isDoubleClick()) {
				return;
			}
			sendCaptcha();
			break;
		case R.id.iv_register_password_eye:
			// Switches between masked and plain password display. Each branch moves the caret back
			// to the end of the text after the switch and flips isEyeShow and the icon.
			if (isEyeShow) {
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				passwordEdit.setSelection(passwordEdit.length());
				passwordEyeView.setImageResource(R.drawable.login_password_eye_gray);
				isEyeShow = false;
			} else {
				// 密码可见
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				passwordEyeView.setImageResource(R.drawable.login_password_eye_blue);
				passwordEdit.setSelection(passwordEdit.length());
				isEyeShow = true;
			}
			break;
		case R.id.iv_register_password_delete:
			if (passwordClearView.isShown()) {
				passwordClearView.setVisibility(View.INVISIBLE);
				passwordEdit.setText("");
			}
			break;
		}
		super.onClick(v);
	}

	/**
	 * 短信验证码
	 */
	private void sendCaptcha() {
		phone = phoneEdit.getText().toString();
		// Uses the same phone check as attemptRegister, but here the text is not trimmed.
		if (StringUtils.isEmpty(phone) || !AppInfo.isValidPhone(phone)) {
			phoneEdit.requestFocus();
			CommonUtils.showToastRes(activity3, R.drawable.toast_error, R.string.input_error_phone);
			return;
		} else {
			// 联网检查手机可用性并发送验证码
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				CommonUtils.showToastRes(activity3, R.drawable.toast_error, R.string.please_online_fault);
			} else {
				// The request object is created once and reused. Later sends only update its phone
				// number.
				if (captchaSender == null) {
					captchaSender = new CheckBindRequest(activity, captchaCallback, phone);
				} else {
					captchaSender.setPhone(phone);
				}
				// The button stays unclickable until the countdown reaches 60 or captchaCallback
				// reports a failure code.
				captchaButton.setClickable(false);
				captchaSender.checkBind();
				startCountdown();
			}
		}
	}

	/**
	 * 执行60秒倒计时
	 */
	private void startCountdown() {
		// 倒计时
		elapsedSeconds = 0;
		countdownTimer = new Timer();
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				messageHandler.sendEmptyMessage(1);
				elapsedSeconds++;
			}
		};
		// 倒计时，每秒执行一次
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}

	/**
	 * 停止倒计时
	 */
	private void stopCountdown() {
		if (countdownTimer != null) {
			// The null check makes repeated calls harmless. Nulling the field afterwards leaves
			// startCountdown to create a fresh Timer.
			countdownTimer.purge(); // 移除已取消的任务
			countdownTimer.cancel();
		}
		countdownTimer = null;
	}

	/**
	 * 用户名的正则表达式：
	 * <p/>
	 * "^[0-9a-zA-Z_]{4,20}$"
	 * <p/>
	 * 4到20个字符
	 * <p/>
	 * 可以大写字母：A-Z，小写字母：a-z,数字：0-9，下划线
	 *
	 * @param username
	 *            the username
	 * @return true, if successful
	 */
	public static boolean isValidUsername(String username) {
		// Four to twenty letters, digits or underscores. For example "ab_12" matches, while "abc"
		// (3 chars) and "abc-1" do not.
		String patternString = "^[0-9a-zA-Z_]{4,20}$";
		Pattern p = Pattern.compile(patternString);
		Matcher m = p.matcher(username);
		return m.matches();
	}

	/**
	 * 注册
	 *
	 */
	private void attemptRegister() {
		// 获取文本框中的信息
		username = usernameEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();
		captcha = captchaEdit.getText().toString().trim();
		if (!StringUtils.isNotEmpty(username)) {
			usernameEdit.requestFocus();
			CommonUtils.showToastRes(activity3, R.drawable.toast_error, R.string.please_input_username);
			return;
		}

		// 校验用户名格式
		if (!isValidUsername(username)) {
			captchaEdit.requestFocus();
			CommonUtils.showToastRes(activity3, R.drawable.toast_error, R.string.username_not_pattern);
			return;
		}

		// 校验手机号码
		if (StringUtils.isEmpty(phone) || !AppInfo.isValidPhone(phone)) {
			phoneEdit.requestFocus();
			CommonUtils.showToastRes(activity3, R.drawable.toast_error, R.string.input_error_phone);
			return;
		}

		// 是否输入验证码
		if (StringUtils.isEmpty(captcha)) {
			usernameEdit.requestFocus();
			CommonUtils.showToastRes(activity3, R.drawable.toast_error, R.string.verifycode_not_null);
			return;
		}

		// 比较验证码
		if (StringUtils.isEmpty(expectedCaptcha)
				|| !EncryptUtils.encode(captcha + "CAPTCHA_SALT_PLACEHOLDER").equals(expectedCaptcha)) {
			usernameEdit.requestFocus();
			CommonUtils.showToastRes(activity3, R.drawable.toast_error, R.string.verifycode_not_right);
			return;
		}

		// 校验密码，是否为空，输入是否符合规则
		if (!StringUtils.isNotEmpty(password)) {
			passwordEdit.requestFocus();
			CommonUtils.showToastRes(activity3, R.drawable.toast_error, R.string.please_input_psw);
			return;
		} else if (!CommonUtils.matchesCode(password)) {
			passwordEdit.requestFocus();
			CommonUtils.showToastRes(this, R.drawable.toast_error, R.string.passward_not_pattern);
			return;
		}

		// 重复用户名
        if (isExistUserName && duplicateUsername.equals(username)) {
			usernameEdit.requestFocus();
			CommonUtils.showToastRes(activity3, R.drawable.toast_error, R.string.register_error_word);
			return;
		}
		// 发送注册请求
		submitting = true;
		doRegister();
	}

	/**
	 * 正在提交
	 */
	boolean submitting = false;
	/**
	 * 注册请求
	 */
	Response.Listener<ContentValues> registerCallback = new Response.Listener<ContentValues>() {
		// Dispatches on the reply's "code". "0" means success, "-1" shows an auth error, "-2"
		// marks the name as taken, and anything else shows a generic error and logs "msg".
		@Override
		public void onResponse(ContentValues values) {
			hideLoading();
			String code = (String) values.get("code");
			String msg = (String) values.get("msg");
			if ("0".equals(code)) {
				// 注册分析
				new UserRegister(activity).registerUser((String) values.get("uid"), username);
				com.obdera.analysis.Analysis.registerUser((String) values.get("uid"), phone, username);
				PageExtra.setProductId(username);
				PageExtra.setUserId((String) values.get("uid"));
				PageExtra.setSubjectId((String) values.get("sid"));
				PageExtra.setPracticeMode(true);
				AppPrefs.getInstance2().setUserUid(PageExtra.getUserId());

				MessageCounter.setEnabled(activity, true);
				// 登录分析
				com.obdera.analysis.Analysis.loginUser((String) values.get("uid"), username);
				saveLoginInfo();
				onRegisterSucceeded();
			} else if ("-1".equals(code)) {
				CommonUtils.showToastRes(activity3, R.drawable.toast_error, R.string.login_error_auth);
			} else if ("-2".equals(code)) {
				CommonUtils.showToastRes(activity3, R.drawable.toast_error, R.string.register_error_word);
				// Remembers the rejected name so attemptRegister refuses it locally until the user
				// changes it.
				isExistUserName = true;
				duplicateUsername = username;
			} else {
				CommonUtils.showToastRes(activity3, R.drawable.toast_error, R.string.register_error);
				Logger2.log("registerSuccessListener", msg);
			}
			submitting = false;
		}
	};

	/**
	 * 注册错误请求
	 */
	Response.ErrorListener errorCallback = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Network or server failure: clears the busy flag and the loading view, then shows the
			// generic register error.
			submitting = false;
			hideLoading();
			CommonUtils.showToastRes(activity3, R.drawable.toast_error, R.string.register_error);
		}
	};

	private CheckBindRequest.CheckBindCallback captchaCallback = new CheckBindRequest.CheckBindCallback() {
		@Override
		public void onResult(String resultCode, String msg) {
			// Integer.valueOf throws on a non-numeric code. Result 1 stores msg as the expected
			// encoded code. The listed failure codes show msg and reset the button at once, while
			// any other code leaves the countdown running.
			switch (Integer.valueOf(resultCode)) {
			case 1:
				expectedCaptcha = msg;
				break;

			case -2:
			case -100:
			case 0:
			case 2:
			case 101:
				CommonUtils.showToastText(activity3, R.drawable.toast_error, msg);
				stopCountdown();
				captchaButton.setTextColor(getResources().getColor(R.color.code_text_nomal));
				captchaButton.setText("获取验证码");
				captchaButton.setClickable(true);
				break;
			}
		}
	};

	private void doRegister() {
		// showLoading comes first, so the offline branch must both hide it and clear submitting.
		showLoading();
		// 检测网络是否连接
		if (NetworkUtil.isNetworkAvailable(activity3)) {
			BaseApplication app = BaseApplication.getInstance();
			// 联网注册
			RegisterExtRequest request = new RegisterExtRequest(activity, username, password, "", phone, errorCallback,
					registerCallback);
			app.getRequestQueue().add(request);

		} else {
			hideLoading();
			Toast.makeText(this, "操作失败，请检查您的网络连接", Toast.LENGTH_LONG).show();
			submitting = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back finishes with a custom transition and returns true so the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			finish();
			activity3.overridePendingTransition(R.anim.activity_anim, R.anim.activity_right_in);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 保存用户登录信息
	 */
	private void saveLoginInfo() {
		// The password is encrypted using AppConstants.currentPackage. If it is empty or
		// encryption throws, pwd stays "" and that empty string is what gets stored. An existing
		// row only gets its password updated, otherwise a row is inserted; the last-login time is
		// written in both cases.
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

	/**
	 * 注册成功后提示并返回
	 */
	protected void onRegisterSucceeded() {
		// 提示注册成功
		CommonUtils.showToastRes(activity3, R.drawable.toast_success, R.string.register_success);
		// setResult must precede finish so the caller receives 12.
		setResult(RESULT_REGISTER_SUCCESS);
		finish();
	}
}
