/*
 * Drives the login screen: it prefills the last logged-in user name from the local user store and
 * validates the input. It then logs in either online through a Volley LoginRequest or, with no
 * network, offline by comparing against passwords decrypted from local records. attemptLogin
 * copies the entered user name and password into fields, and the response listeners and
 * saveLoginInfo read those fields later. A successful login in either path fills PageExtra, stores
 * the image URL in AppPrefs, refreshes MessageCounter, starts the shared WatchDog if it is new,
 * and closes the page; only the online path saves the encrypted password and login time. A server
 * code of -12 opens a device dialog, and after a device is swapped through ChangeMidRequest the
 * login is retried.
 */
package com.obdera.med.exam.bank.app.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.analysis.Analysis;
import com.obdera.frame.account.ChangeMidRequest;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.account.LoginRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.WatchDog;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.dao.UserDao;
import com.obdera.med.exam.bank.app.entity.LoginRecord;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppConstants;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.jpush.WebActivity;
import com.obdera.med.exam.bank.jpush.message.MessageCounter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Activity
 */
public class LoginActivity extends AppBaseActivity implements
		View.OnFocusChangeListener {
	/**
	 * Values a caller can pass under EXTRA_FROM_PAGE; onLoginSucceeded compares from against
	 * SETTING_ACTIVITY.
	 */
	public static final String SETTING_ACTIVITY = "SettingActivity";
	public static final String CHOOSE_COURSE_ACTIVITY = "ChooseCourseActivity";
	/** 从哪个页面来的extra data */
	public static final String EXTRA_FROM_PAGE = "from_login_page";
	private ImageButton ib_titleleft;
	private Button loginButton;// 登录按钮
	private Button registerButton;
	private TextView title;
	private TextView tv_acc_service;// 账号服务
	private TextView tv_ys;// 隐私
	private TextView tv_qx;// 条款
	private TextView tv_forget_psd;// 忘记密码
	private EditText loginNameEdit;// 登录名
	private EditText passwordEdit;// 密码
	private ImageView eyeButton;// 显示密码
	private ImageView ivDeleteButton;// 删除按钮
	private LinearLayout ll;
	/**
	 * Snapshot of the input fields taken by attemptLogin; the asynchronous success listener and
	 * saveLoginInfo read these fields rather than the EditTexts.
	 */
	private String username;
	private String password;
	/**
	 * Filled from the imgurl value of a successful online response; saveLoginInfo stores it only
	 * when it inserts a new user row.
	 */
	private String imageUrl;
	/**
	 * Result code that, when the register screen (REQUEST_REGISTER) returns it, makes
	 * onActivityResult close this screen too.
	 */
	public static final int RESULT_EXIT = 12;
	private UserDao loginRecordDao;
	/**
	 * Self-reference so the anonymous listeners and the inner dialog can use this Activity as a
	 * Context.
	 */
	private LoginActivity activity;
	private String from;// 从哪个页面过来

	private final int REQUEST_REGISTER = 11;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initData() {
		this.activity = this;
		loginRecordDao = new UserDao();
		// Null when the caller set no extra; onLoginSucceeded checks it with
		// StringUtils.isNotEmpty before comparing.
		from = getIntent().getStringExtra(EXTRA_FROM_PAGE);

	}

	/**
	 * 返回键关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the default handling is skipped and the page closes
		// with the same slide animation as the title back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.trans_to_left,
					R.anim.trans_to_right);

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initListeners() {
		ib_titleleft = (ImageButton) findViewById(R.id.public_title_left);
		title = (TextView) findViewById(R.id.public_title);
		title.setText(R.string.login);
		loginButton = (Button) findViewById(R.id.bt_login);
		registerButton = (Button) findViewById(R.id.bt_register);

		loginNameEdit = (EditText) findViewById(R.id.et_login_name);
		passwordEdit = (EditText) findViewById(R.id.et_login_password);
		eyeButton = (ImageView) findViewById(R.id.iv_login_password_eye);
		tv_forget_psd = (TextView) findViewById(R.id.tv_login_forget_psd);// 忘记密码
		ivDeleteButton = (ImageView) findViewById(R.id.iv_login_password_delete);
		loginNameEdit.clearFocus();

		ll = (LinearLayout) findViewById(R.id.ll_qx_ys);
		ll.setVisibility(View.VISIBLE);

		tv_acc_service = (TextView) findViewById(R.id.tv_acc_service);// 账号服务
		tv_ys = (TextView) findViewById(R.id.tv_ys);// 隐私
		tv_qx = (TextView) findViewById(R.id.tv_qx);// 条款
	}

	@Override
	protected void initValues() {
		// Uses the views looked up in initListeners, so that method must have run first or these
		// calls hit null fields.
		ib_titleleft.setOnClickListener(this);
		eyeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		tv_forget_psd.setOnClickListener(this);

		tv_acc_service.setOnClickListener(this);
		tv_ys.setOnClickListener(this);
		tv_qx.setOnClickListener(this);

		loginNameEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);
		ivDeleteButton.setOnClickListener(this);
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					if (ivDeleteButton.isShown()) {
						ivDeleteButton.setVisibility(View.INVISIBLE);
					}
				} else {
					if (!ivDeleteButton.isShown()) {
						ivDeleteButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	protected void initViews() {
		// 获取上次登录的用户
		String userUid = loginRecordDao.getLastLoginUserId();
		LoginRecord record = loginRecordDao.findUserById(userUid);
		if (record != null) {
			// 对密码进行解密
			try {
				String decrypted = CryptoUtil.decrypt(AppConstants.currentPackage,
						record.getPassword());
				record.setPassword(decrypted);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loginNameEdit.setText(record.getUserName());
			loginNameEdit.requestFocus();
		}
	}

	/**
	 * Whether the password is currently shown as plain text; the eye button flips it.
	 */
	private boolean isShow = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击眼睛按钮
		case R.id.iv_login_password_eye:// 显示密码
			// Changing the transformation method can move the caret, so setSelection puts it back
			// at the end of the text in both directions.
			if (isShow) {
				passwordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				passwordEdit.setSelection(passwordEdit.length());
				eyeButton
						.setImageResource(R.drawable.login_password_eye_gray);
				isShow = false;
			} else {
				HideReturnsTransformationMethod method = HideReturnsTransformationMethod
						.getInstance();
				passwordEdit.setTransformationMethod(method);
				eyeButton.setImageResource(R.drawable.login_password_eye_blue);
				passwordEdit.setSelection(passwordEdit.length());
				isShow = true;
			}
			break;
		case R.id.iv_login_password_delete:// 删除密码
			if (ivDeleteButton.isShown()) {
				ivDeleteButton.setVisibility(View.INVISIBLE);
				passwordEdit.setText("");
			}
			break;
		// 点击忘记密码
		case R.id.tv_login_forget_psd:
			Intent loginintent = new Intent(activity, FindPasswordActivity.class);
			startActivity(loginintent);
			activity.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		// 点击登陆
		case R.id.bt_login:
			attemptLogin();
			CommonUtils.hideKeyboard(v);
			break;
		// 点击注册
		case R.id.bt_register:
			Intent intent = new Intent(activity,RegisterWebActivity.class);
			// Started for a result so onActivityResult can close this page too when registration
			// returns RESULT_EXIT.
			startActivityForResult(intent, REQUEST_REGISTER);
			activity.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;

		case R.id.tv_acc_service:// 账户服务
			Intent in_acc_service = new Intent(this, WebActivity.class);
			// The page URL comes from the config properties under MED_SERVICE and goes with the
			// app name as the Url and Title extras to WebActivity; the next two cases do the same
			// with MED_YS and MED_QX.
			String accservice = ConfigManager.getInstance().getProperties().getProperty(
					"MED_SERVICE");
			in_acc_service.putExtra("Title", AppConstants.APP_NAME);
			in_acc_service.putExtra("Url", accservice);
			startActivity(in_acc_service);
			break;
		case R.id.tv_ys:// 隐私
			Intent in = new Intent(this, WebActivity.class);
			String ys = ConfigManager.getInstance().getProperties().getProperty(
					"MED_YS");
			in.putExtra("Url", ys);
			in.putExtra("Title", AppConstants.APP_NAME);
			startActivity(in);
			break;
		case R.id.tv_qx:// 条款
			Intent inqq = new Intent(this, WebActivity.class);
			String qx = ConfigManager.getInstance().getProperties().getProperty(
					"MED_QX");
			inqq.putExtra("Url", qx);
			inqq.putExtra("Title", AppConstants.APP_NAME);
			startActivity(inqq);
			break;
		case R.id.public_title_left:
			this.finish();
			this.overridePendingTransition(R.anim.trans_to_left,
					R.anim.trans_to_right);
			break;
		default:
			break;
		}
		// Runs after the switch on every click, so the base class also sees the ids handled here.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_REGISTER:
			switch (resultCode) {
			case RESULT_EXIT:
				this.finish();
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 判断登录的账号或者密码是否正确
	 */
	private void attemptLogin() {
		// Checks run in order and stop at the first failure with a toast: empty user name, empty
		// password, then a password failing CommonUtils.matchesCode. Only then does connectivity
		// choose online or offline login. For example, a user name with an empty password shows
		// please_input_psw and never reaches the network.
		username = loginNameEdit.getText().toString();
		password = passwordEdit.getText().toString();
		if (!StringUtils.isNotEmpty(username)) {
			passwordEdit.requestFocus();
			CommonUtils.showToastRes(ModelApplication.mContext, R.drawable.toast_error,
					R.string.please_input_username);
		} else if (!StringUtils.isNotEmpty(password)) {
			passwordEdit.requestFocus();
			CommonUtils.showToastRes(ModelApplication.mContext, R.drawable.toast_error,
					R.string.please_input_psw);
		}
		else if (!CommonUtils.matchesCode(password)) {
			passwordEdit.requestFocus();
			CommonUtils.showToastRes(this, R.drawable.toast_error,
					R.string.passward_not_pattern);
		} else {
			if (NetworkUtil.isConnected(activity)) {
				// 在线登录
				doLogin();
			} else {
				// 走离线登录
				offlineLogin();
			}
		}
	}

	/**
	 * 在线登录
	 */
	private void doLogin() {
		// Connectivity is checked again because the kick dialog calls doLogin directly after a
		// device swap, bypassing attemptLogin. The request carries both listener fields, which end
		// the flow and dismiss the progress shown here.
		showProgress("登录中...");
		if (NetworkUtil.isConnected(activity)) {
			LoginRequest request = new LoginRequest(ModelApplication.mContext,
					username, password, loginErrorListener, loginSuccessListener);
			Logger2.info("doLogin", request.getUrl());
			BaseApplication.getInstance().getRequestQueue().add(request);
		} else {
			dismissProgress();
			CommonUtils.showToastRes(ModelApplication.mContext, R.drawable.toast_error,
					R.string.please_online_fault);
		}
	}

	/**
	 * 离线登录：与本地保存的账号密码比对
	 */
	private void offlineLogin() {
		// Scans every saved record, decrypting each stored password, and takes the first record
		// whose user name and password both equal the entered ones. A match sets the same session
		// state as an online login but sets no subject id and skips saveLoginInfo. No match shows
		// login_error; a null list shows please_online_fault.
		List<LoginRecord> records = loginRecordDao.getAllUsers();
		if (records != null) {
			LoginRecord matched = null;
			String storedPassword = "";
			for (LoginRecord record : records) {
				try {
					storedPassword = CryptoUtil.decrypt(AppConstants.currentPackage,
							record.getPassword());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (record.getUserName().equals(username)
						&& storedPassword.equals(password)) {
					matched = record;
					break;
				}
			}
			if (matched != null) {
				WatchDog watchDog = ((BaseApplication) getApplication()).getWatchDog();
				// 2 * 60 * 1000 = 120000 is passed as the period; the NEW check calls start only
				// on a watchdog that no earlier login has started.
				watchDog.setPeriod(2 * 60 * 1000);
				if (watchDog.getState() == Thread.State.NEW)
					watchDog.start();
				PageExtra.setUserId(matched.getUserId());
				PageExtra.setProductId(username);
				PageExtra.setPracticeMode(true);
				AppPrefs.getInstance2().setImageUrl(matched.getUserId(),
						matched.getImageUrl());
				MessageCounter.refresh(mContext, true);
				onLoginSucceeded();
				return;
			}
			dismissProgress();
			CommonUtils.showToastRes(ModelApplication.mContext, R.drawable.toast_error,
					R.string.login_error);
			return;
		}
		dismissProgress();
		CommonUtils.showToastRes(ModelApplication.mContext, R.drawable.tips_warning,
				R.string.please_online_fault);
	}

	Response.Listener<ContentValues> loginSuccessListener = new Response.Listener<ContentValues>() {

		@Override
		public void onResponse(ContentValues value) {
			// A null or empty ContentValues is treated like an unknown code and shows
			// login_error_cv. The code is compared as a string: "0" is success, and each listed
			// negative code shows its own message.
			if (value != null && value.size() > 0) {
				String code = (String) value.get("code");
				Logger2.debug("loginSuccessListener", "code = " + code);
				if ("0".equals(code)) {
					// uid becomes the PageExtra and AppPrefs user id and is the key for the image
					// URL. saveLoginInfo reads it back from PageExtra, so these setters must run
					// before it.
					PageExtra.setUserId((String) value.get("uid"));
					PageExtra.setProductId(username);

					String sid = (String) value.get("sid");
					PageExtra.setSubjectId(sid);
					PageExtra.setPracticeMode(true);
					AppPrefs.getInstance2().setUserUid(PageExtra.getUserId());

					imageUrl = (String) value.get("imgurl");
					AppPrefs.getInstance2().setImageUrl((String) value.get("uid"),
							imageUrl);

					MessageCounter.refresh(ModelApplication.mContext, true);

					// 统计
					String mid = (String) value.get("uid");
					Analysis.loginUser(mid, username);
					CommonUtils.requestOfflineUseTime(ModelApplication.mContext);
					// 开始计算watchdog时间
					WatchDog watchDog = ((BaseApplication) getApplication()).getWatchDog();
					watchDog.setPeriod(2 * 60 * 1000);
					if (watchDog.getState() == Thread.State.NEW)
						watchDog.start();

					// 保存登录信息
					saveLoginInfo();

					onLoginSucceeded();
				} else if ("-4".equals(code)) {
					dismissProgress();
					CommonUtils
							.showToastRes(ModelApplication.mContext, R.drawable.toast_error,
									R.string.login_error_auth);
				} else if ("-5".equals(code)) {
					dismissProgress();
					CommonUtils
							.showToastRes(ModelApplication.mContext, R.drawable.toast_error,
									R.string.login_error_nouser);
				} else if ("-12".equals(code)) {
					// Parses the result value as JSON into the device dialog; if it is not valid
					// JSON the constructor throws and a short toast appears instead. Progress is
					// dismissed after either outcome.
					Analysis.preventUserLogin((String) value.get("uid"),
							username);
					try {
						KickDeviceDialog d = new KickDeviceDialog(activity,
								(String) value.get("result"));
						d.show();
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), "此账号登录设备过多",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					dismissProgress();

				} else if ("-18".equals(code)) {
					dismissProgress();
					CommonUtils.showToastRes(activity, R.drawable.tips_error,
							R.string.login_error_device);
				} else {
					dismissProgress();
					Logger2.error("cdelBank", "登录异常");
					CommonUtils.showToastRes(ModelApplication.mContext, R.drawable.toast_error,
							R.string.login_error_cv);

				}

			} else {
				dismissProgress();
				CommonUtils.showToastRes(ModelApplication.mContext, R.drawable.toast_error,
						R.string.login_error_cv);
			}

		}
	};

	Response.ErrorListener loginErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Any failure of the login request ends the progress and shows the generic
			// login_error.
			dismissProgress();
			CommonUtils.showToastRes(ModelApplication.mContext, R.drawable.toast_error,
					R.string.login_error);
		}
	};

	/**
	 * Lists the devices from the ssouid/mlist JSON of a -12 response so the user can pick one to
	 * replace. Confirming sends ChangeMidRequest with ssoUid and the chosen device id. Success
	 * dismisses the dialog and calls doLogin again; failure only shows a toast.
	 */
	private final class KickDeviceDialog extends Dialog {
		private String ssoUid;
		private List<DeviceItem> devices;

		protected KickDeviceDialog(Context context, String json)
				throws JSONException {
			super(context, R.style.gldialog);

			View view = View.inflate(getContext(), R.layout.dialog_kick, null);
			final ListView listView = (ListView) view
					.findViewById(R.id.lv_dialog_kick);
			TextView cancel = (TextView) view
					.findViewById(R.id.tv_cancel_dialog_kick);
			TextView ok = (TextView) view.findViewById(R.id.tv_ok_dialog_kick);

			devices = new ArrayList<DeviceItem>();
			// Each mlist entry adds its mname as the label and its mid as the id, in array order,
			// so a list position equals an index into devices.
			JSONObject jo = new JSONObject(json);
			this.ssoUid = jo.optString("ssouid");
			JSONArray ja = jo.optJSONArray("mlist");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject j = ja.optJSONObject(i);
				String name = j.optString("mname");
				String mid = j.optString("mid");
				devices.add(new DeviceItem(name, mid, false));
			}
			listView.setAdapter(new DeviceAdapter());
			// Preselects the first device, so OK has a checked position even if the user never
			// taps a row.
			listView.setItemChecked(0, true);

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = listView.getCheckedItemPosition();
					DeviceItem item = devices.get(position);
					ChangeMidRequest request = new ChangeMidRequest(
							getContext(), ssoUid, item.id,
							new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									dismissProgress();
									Toast.makeText(getContext(), "操作失败",
											Toast.LENGTH_SHORT).show();
								}
							}, new Response.Listener<ContentValues>() {

								@Override
								public void onResponse(ContentValues values) {
									dismiss();
									doLogin();
								}
							});
					Logger2.info("doLogin", request.getUrl());
					dismissProgress();
					BaseApplication.getInstance().addToRequestQueue(request);
				}

			});

			this.setContentView(view);
		}

		/**
		 * Serves devices to the ListView directly; item ids are just positions, and rows are
		 * reused through convertView.
		 */
		private final class DeviceAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return devices.size();
			}

			@Override
			public Object getItem(int position) {
				return devices.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = new DeviceItemView(getContext());
				}
				((DeviceItemView) convertView).bindItem(devices.get(position));
				return convertView;
			}

		}

		private final class DeviceItem {
			public String name;
			public String id;

			public DeviceItem(String name, String id, boolean selected) {
				this.name = name;
				this.id = id;
			}
		}

		/**
		 * Implements Checkable by delegating to its CheckBox, so the ListView's checked position
		 * shows as the ticked box.
		 */
		private final class DeviceItemView extends RelativeLayout implements
				Checkable {
			private TextView deviceName;
			private CheckBox checkBox;

			public DeviceItemView(Context context) {
				super(context);
				initView();
			}

			private void initView() {
				View v = View.inflate(getContext(), R.layout.item_dialog_kick,
						null);
				deviceName = (TextView) v
						.findViewById(R.id.tv_device_dialog_kick);
				checkBox = (CheckBox) v.findViewById(R.id.rb_device_dialog_kick);
				addView(v);
			}

			@Override
			public void setChecked(boolean checked) {
				checkBox.setChecked(checked);
			}

			@Override
			public boolean isChecked() {
				return checkBox.isChecked();
			}

			@Override
			public void toggle() {
				checkBox.toggle();
			}

			/**
			 * Only the name is bound here; the ListView sets the checked state through Checkable.
			 */
			public void bindItem(DeviceItem item) {
				if (item != null) {
					deviceName.setText(item.name);
				}
			}
		}

	}

	/**
	 * 登录成功后提示并关闭页面
	 */
	protected void onLoginSucceeded() {
		// Shared end of both online and offline success: dismisses progress, toasts login_success
		// and closes the page whatever from holds.
		dismissProgress();
		CommonUtils.showToastRes(ModelApplication.mContext, R.drawable.toast_success,
				R.string.login_success);

		if (StringUtils.isNotEmpty(from)) {
			if (SETTING_ACTIVITY.equals(from)) {
				finish();
			} else {
				finish();
			}
		} else {
			finish();
		}

	}

	/**
	 * 登录成功保存username password到数据库
	 */
	private void saveLoginInfo() {
		// A known user id only has its password replaced; a new one is inserted with its name,
		// password and the imageUrl from the response. An empty password or an encryption failure
		// stores an empty string. In both cases the current time is then written as the last login
		// time.
		boolean userIfExetis = loginRecordDao.userExists(PageExtra.getUserId());
		// 对密码进行加密
		String encrypted = "";
		if (StringUtils.isNotEmpty(password)) {
			try {
				encrypted = CryptoUtil.encrypt(AppConstants.currentPackage, password);
			} catch (Exception e) {
				e.printStackTrace();
				encrypted = "";
			}
		}

		if (userIfExetis) {
			loginRecordDao.updatePassword(PageExtra.getUserId(), encrypted);
		} else {
			loginRecordDao.insertUser(PageExtra.getUserId(), username, encrypted,
					imageUrl);
		}
		loginRecordDao.updateLastLoginTime(PageExtra.getUserId(),
				DateUtil.format(new Date()));
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the password field is handled: gaining focus shows the clear button if there is
		// text, and losing focus hides it; while the user types, the text watcher keeps it in
		// step.
		switch (v.getId()) {

		case R.id.et_login_password:
			if (hasFocus) {
				String passwordStr = passwordEdit.getText().toString();
				if (passwordStr != null && passwordStr.length() > 0) {
					if (!ivDeleteButton.isShown()) {
						ivDeleteButton.setVisibility(View.VISIBLE);
					}
				} else {
					if (ivDeleteButton.isShown()) {
						ivDeleteButton.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				if (ivDeleteButton.isShown()) {
					ivDeleteButton.setVisibility(View.INVISIBLE);
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
