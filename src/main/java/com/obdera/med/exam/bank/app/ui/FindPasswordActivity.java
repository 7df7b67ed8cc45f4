/*
 * Phone-based password reset runs in two steps that share state through fields. requestVerifyCode
 * validates the phone and username, sends a VerifyCodeRequest, and starts a one-second Timer. The
 * Timer posts to mHandler, which updates the code button on the UI thread until the countdown
 * ends. ReqCallBack stores the returned encrypted code and validation data, or resets the button
 * on failure. commit then checks the typed code against that stored value and the password rules
 * before invokeModifyPwdRequest sends ModifyPasswordRequest, whose callback closes the screen on
 * success.
 */
package com.obdera.med.exam.bank.app.ui;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.request.ModifyPasswordRequest;
import com.obdera.med.exam.bank.app.request.VerifyCodeRequest;
import com.obdera.med.exam.bank.app.utils.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 手机找回密码页面
 *
 */
public class FindPasswordActivity extends AppBaseActivity implements
        View.OnClickListener {
    /**
     * This message id is posted by the Timer task and handled by mHandler.
     */
    public static final int MSG_COUNTDOWN = 1;
    public static final int CODE_LENGTH = 8;
    private ImageView back;
    private TextView title;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText phoneEdit;
    private EditText captchaEdit;
    private Button commitButton;
    private Button getVerifycode;
    private ImageView passwordShow;
    private ImageView passwordDelete;
    private String username;
    private String password;
    private String phone;
    private String checkCode;
    /**
     * verifyCode and validateData are set only by ReqCallBack on result 1. commit requires both,
     * and both are passed to ModifyPasswordRequest.
     */
    private String verifyCode;
    private String validateData;
    private VerifyCodeRequest welcomeRequset;
    private ModifyPasswordRequest modifyPsdRequset;
    private Timer timer;
    private TimerTask task;
    private String lastName;
    /**
     * The countdown counts countDownTime up from 0 toward total, so the button stays locked for
     * about 60 one-second ticks.
     */
    private int total = 60;
    private int countDownTime = 0;
    boolean isNotSecond = false;
    private boolean isShowPassword = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // When the count reaches total, the button is re-enabled and the timer is
                    // stopped. Until then the button counts up, for example showing "已发送5s".
                    if (total == countDownTime) {
                        getVerifycode.setClickable(true);
                        updateCountDownButton(false);
                        getVerifycode.setTextColor(getResources().getColor(
                                R.color.code_text_nomal));
                        getVerifycode.setText("获取验证码");
                    } else {
                        getVerifycode.setTextColor(getResources().getColor(
                                R.color.code_text_sending));
                        getVerifycode.setText("已发送" + countDownTime + "s");
                    }
                    break;

                default:
                    break;
            }
        }
    };
    boolean isResetPsw = false;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_find_password);
    }

    @Override
    protected void initListeners() {
        back = (ImageView) findViewById(R.id.public_title_left);
        back.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.public_title);
        title.setText("手机找回密码");
        usernameEdit = (EditText) findViewById(R.id.et_findpsd_name_code);
        passwordEdit = (EditText) findViewById(R.id.et_findpsd_password);
        phoneEdit = (EditText) findViewById(R.id.et_findpsd_phone);
        captchaEdit = (EditText) findViewById(R.id.et_findpsd_captcha);
        commitButton = (Button) findViewById(R.id.bt_findpsd);
        getVerifycode = (Button) findViewById(R.id.bt_findpsd_captcha);
        passwordShow = (ImageView) findViewById(R.id.iv_findpsd_password_eye);
        passwordDelete = (ImageView) findViewById(R.id.iv_findpsd_password_delete);
    }

    @Override
    protected void initValues() {
        back.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        getVerifycode.setOnClickListener(this);
        passwordDelete.setOnClickListener(this);
        passwordShow.setOnClickListener(this);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is visible only while the password field holds text.
                if (s.length() == 0) {
                    if (passwordDelete.isShown()) passwordDelete.setVisibility(View.INVISIBLE);
                } else if (!passwordDelete.isShown()) passwordDelete.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_findpsd_captcha:// 获取验证码
                // A detected double click returns at once, which also skips super.onClick.
                if (!CommonUtils.isDoubleClick()) requestVerifyCode();
                else return;
                break;
            case R.id.iv_findpsd_password_eye:
                // Switching the transformation method toggles between hidden and visible password
                // text. setSelection puts the caret back at the end of the text.
                if(isShowPassword) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordShow.setImageResource(R.drawable.login_password_eye_gray);
                    isShowPassword = false;
                }else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordShow.setImageResource(R.drawable.login_password_eye_blue);
                    passwordEdit.setSelection(passwordEdit.length());
                    isShowPassword = true;
                }
                break;
            case R.id.iv_findpsd_password_delete: //删除密码
                if(passwordDelete.isShown()) {
                    passwordDelete.setVisibility(View.INVISIBLE);
                    passwordEdit.setText("");
                }
                break;
            case R.id.bt_findpsd:// 验证手机验证码
                commit();
                CommonUtils.hideKeyboard(v);
                break;
            case R.id.public_title_left:
                finish();
        }
        // super.onClick runs after every branch except the double-click return.
        super.onClick(v);
    }

    private void requestVerifyCode() {
        /*
         * 一 手机号校验 获取验证码
         */
        phone = phoneEdit.getText().toString();

        username = usernameEdit.getText().toString();
        // Validation runs in this order: the phone first, then that the username is present, then
        // its pattern, and finally the network.
        if (StringUtils.isEmpty(phone) || !AppInfo.isValidPhone(phone)) {
            phoneEdit.requestFocus();
            CommonUtils.showToastRes(this,
                    R.drawable.toast_error,
                    R.string.input_error_phone);
        } else if (!StringUtils.isNotEmpty(username)) {
            usernameEdit.requestFocus();
            CommonUtils.showToastRes(this,
                    R.drawable.toast_error,
                    R.string.please_input_username);
        } else if (!isValidUsername(username)) {
            captchaEdit.requestFocus();
            CommonUtils.showToastRes(this,
                    R.drawable.toast_error,
                    R.string.username_not_pattern);
        } else if (!NetworkUtil.checkNetwork(activity)) {
            CommonUtils.showToastRes(this,
                    R.drawable.toast_error,
                    R.string.please_online_fault);
        } else {
            // One VerifyCodeRequest is created and then reused, with only the phone and username
            // refreshed on later sends.
            if (welcomeRequset == null) {
                welcomeRequset = new VerifyCodeRequest(activity,
                        ReqCallBack,
                        phone, username);
            } else {
                welcomeRequset.setPhoneAndUserName(phone, username);
            }
            welcomeRequset.sendVerifyCode();
            // The button is locked and the countdown starts right after sending, before any result
            // arrives. ReqCallBack unlocks it again on failure.
            getVerifycode.setClickable(false);
            updateCountDownButton(true);
        }
    }

    /**
     * true 时新建一个倒计时，每秒刷新按钮文本；false 时取消倒计时
     */
    private void updateCountDownButton(Boolean b) {
        // With true, the count is reset and a new Timer fires after 1 s and then every 1 s. With
        // false, the timer is cancelled and nulled, so the next start creates a fresh one.
        if (b == true) {
            countDownTime = 0;
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(MSG_COUNTDOWN);
                    countDownTime++;
                }
            };
            timer.schedule(task, 1000, 1000);
        } else {
            if (timer != null) {
                timer.purge();
                timer.cancel();
            }
            timer = null;
        }
    }

    public static boolean isValidUsername(String username) {
        // Letters, digits and underscore, 4 to 20 characters long. For example, "ab_1" matches,
        // while "abc" (too short) and "a-bc" (hyphen) fail.
        Pattern p = Pattern.compile("^[0-9a-zA-Z_]{4,20}$");
        return p.matcher(username).matches();
    }

    /**
     * 三 重置密码接口
     */
    private void commit() {

        // All four inputs are trimmed before they are checked.
        username = usernameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        checkCode = captchaEdit.getText().toString().trim();
        if (!StringUtils.isNotEmpty(username)) {
            usernameEdit.requestFocus();
            CommonUtils.showToastRes(this,
                    R.drawable.toast_error,
                    R.string.please_input_username);
        } else if (!isValidUsername(username)) {
            captchaEdit.requestFocus();
            CommonUtils.showToastRes(this,
                    R.drawable.toast_error,
                    R.string.username_not_pattern);
        } else if (StringUtils.isEmpty(phone) || !AppInfo.isValidPhone(phone)) {
            phoneEdit.requestFocus();
            CommonUtils.showToastRes(this,
                    R.drawable.toast_error,
                    R.string.input_error_phone);
        } else if (StringUtils.isEmpty(checkCode)) {
            usernameEdit.requestFocus();
            CommonUtils.showToastRes(this,
                    R.drawable.toast_error,
                    R.string.verifycode_not_null);
        } else if (StringUtils.isEmpty(verifyCode)
                || !EncryptUtils.encrypt(checkCode + "VERIFY_CODE_SALT").equals(verifyCode)
                || StringUtils.isEmpty(validateData)) {
            usernameEdit.requestFocus();
            CommonUtils.showToastRes(this,
                    R.drawable.toast_error,
                    R.string.verifycode_not_right);
        } else if (!StringUtils.isNotEmpty(password)) {
            passwordEdit.requestFocus();
            CommonUtils.showToastRes(this,
                    R.drawable.toast_error,
                    R.string.please_input_psw);
        } else if (!CommonUtils.matchesCode(password)) {
            passwordEdit.requestFocus();
            CommonUtils.showToastRes(this,
                    R.drawable.toast_error,
                    R.string.passward_not_pattern);
        } else if (isNotSecond && lastName.equals(username)) {
            usernameEdit.requestFocus();
            CommonUtils.showToastRes(this,
                    R.drawable.toast_error,
                    R.string.register_error_word);
        } else {
            // isResetPsw is set before the request and cleared again in invokeModifyPwdRequest
            // when the device is offline.
            isResetPsw = true;
            invokeModifyPwdRequest();
        }
    }

    /**
     * 修改密码
     */
    private void invokeModifyPwdRequest() {
        if (NetworkUtil.checkNetwork(this)) {
            // showLoading is paired with the hideLoading call at the start of modifyPsdCallBack.
            showLoading();
            // Only the password, verifyCode and validateData are sent; the phone and username are
            // not passed to this request.
            modifyPsdRequset = new ModifyPasswordRequest(activity,
                    modifyPsdCallBack, password,
                    verifyCode, validateData);
            modifyPsdRequset.modifyPassword();
        } else {
            Toast.makeText(activity, "操作失败，请检查您的网络连接", Toast.LENGTH_LONG)
                    .show();
            isResetPsw = false;
        }
    }

    private VerifyCodeRequest.VerifyCallback ReqCallBack = new VerifyCodeRequest.VerifyCallback() {
        @Override
        public void onResult(String valid, String msg, String data) {
            Logger2.debug("test", valid);
            // valid is parsed as an integer. Only 1 counts as success; the listed failure codes
            // and the default case are all handled the same way.
            switch (Integer.valueOf(valid)) {
                case 1:
                    verifyCode = msg;
                    validateData = data;
                    break;
                case 0:
                case -2:
                case 2:
                case 3:
                case -11:
                    // On failure, the countdown is stopped at once and the button is restored, so
                    // the user can request a code again.
                    CommonUtils.showToastText(activity,
                            R.drawable.toast_error, msg);
                    updateCountDownButton(false);
                    getVerifycode.setText("获取验证码");
                    getVerifycode.setTextColor(getResources().getColor(
                            R.color.code_text_nomal));
                    getVerifycode.setClickable(true);
                    break;
                default:
                    CommonUtils.showToastText(activity,
                            R.drawable.toast_error, msg);
                    updateCountDownButton(false);
                    getVerifycode.setText("获取验证码");
                    getVerifycode.setTextColor(getResources().getColor(
                            R.color.code_text_nomal));
                    getVerifycode.setClickable(true);
                    break;

            }
        }
    };

    private ModifyPasswordRequest.ModifyPasswordCallback modifyPsdCallBack = new ModifyPasswordRequest.ModifyPasswordCallback() {
        @Override
        public void onResult(String valid, String msg) {
            hideLoading();
            // On "1" the screen closes. Otherwise the server message is shown and the input stays
            // for another try.
            if (valid.equals("1")) {
                CommonUtils.showToastText(activity,
                        R.drawable.toast_success, "修改密码成功");
                finish();
            } else {
                CommonUtils.showToastText(activity,
                        R.drawable.toast_error, msg);
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Finishing from the back key also plays this enter/exit animation pair.
            overridePendingTransition(R.anim.activity_anim,
                    R.anim.activity_right_in);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
