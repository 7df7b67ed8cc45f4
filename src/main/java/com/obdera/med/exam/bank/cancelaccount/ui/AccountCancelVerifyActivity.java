/*
 * Runs the phone-verification step before account cancellation: the user types a phone number,
 * asks for an SMS code, types it in and submits. Getting a code sends a SendCodeRequest; when the
 * reply's code is "1", a 90-second countdown locks the get-code button. Submitting sends a
 * CheckCodeRequest; on "1" it opens CancelAccountWebActivity with the returned URL and closes this
 * screen. Watchers and focus listeners keep the clear icons and the next button in step with the
 * fields. initValues needs initListeners to have looked up the views first.
 */
package com.obdera.med.exam.bank.cancelaccount.ui;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.analysis.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppConstants;
import com.obdera.med.exam.bank.app.ui.AppBaseActivity;
import com.obdera.med.exam.bank.app.utils.ClickFilter;
import com.obdera.med.exam.bank.cancelaccount.bean.CancelAccountCodeBean;
import com.obdera.med.exam.bank.cancelaccount.bean.CancelAccounyCheckBean;
import com.obdera.med.exam.bank.cancelaccount.constants.CancelAccountConstants;
import com.obdera.med.exam.bank.cancelaccount.request.CheckCodeRequest;
import com.obdera.med.exam.bank.cancelaccount.request.SendCodeRequest;

import java.util.List;

/**
 * 功能：验证手机
 */
public class AccountCancelVerifyActivity extends AppBaseActivity implements View.OnClickListener {
    private Button nextButton;
    private TextView getCodeButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private ImageView phoneClearIcon, codeClearIcon;
    private TextView titleView;
    private ImageView backIcon;

    /**
     * Set from every non-null send reply, whether or not its code is "1".
     */
    private String verifyCode;
    /**
     * At most one timer runs at a time, because startCountDown cancels any previous timer before
     * making a new one.
     */
    private CountDownTimer countDownTimer;

    private SendCodeRequest sendCodeRequest;
    private CheckCodeRequest checkCodeRequest;

    /**
     * Opens the screen with no extras; all input comes from the user.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountCancelVerifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.accout_cancel_phone_activity);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Besides finding views, this disables the next button. Its background stays as the layout
        // sets it until the first setNextEnabled call swaps drawables.
        nextButton = (Button) findViewById(R.id.btn_find_pwd);
        getCodeButton = (TextView) findViewById(R.id.tv_get_verify);
        phoneEdit = (EditText) findViewById(R.id.et_find_phone);
        codeEdit = (EditText) findViewById(R.id.et_get_verify);
        phoneClearIcon = (ImageView) findViewById(R.id.iv_find_phone_del);
        codeClearIcon = (ImageView) findViewById(R.id.iv_get_verify_del);
        titleView = (TextView) findViewById(R.id.public_title);
        backIcon = (ImageView) findViewById(R.id.public_title_left);

        titleView.setText(R.string.setting_account_verify);

        nextButton.setEnabled(false);
        nextButton.setText(R.string.setting_account_verify_next);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {
        // All taps go through onClick, and the watchers update the clear icons and the next button
        // as the text changes.
        backIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        phoneClearIcon.setOnClickListener(this);
        codeClearIcon.setOnClickListener(this);

        phoneEdit.setOnFocusChangeListener(phoneFocusListener);
        codeEdit.setOnFocusChangeListener(codeFocusListener);

        phoneEdit.addTextChangedListener(phoneWatcher);
        codeEdit.addTextChangedListener(codeWatcher);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id across the back icon, next, get-code and the two clear icons.
        switch (view.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.btn_find_pwd:
                submitVerify();
                break;
            case R.id.tv_get_verify:
                // Taps that ClickFilter.isFastClick flags are dropped, so quick repeats do not
                // send several code requests.
                if (ClickFilter.isFastClick()) {
                    break;
                }
                sendVerifyCode();
                break;
            case R.id.iv_find_phone_del:
                // Clearing a field fires its watcher, which hides the icon and disables next.
                phoneEdit.setText("");
                break;
            case R.id.iv_get_verify_del:
                codeEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码成功后 开始倒计时
     * 90 秒
     *
     * @param totaltime 倒计时的时间
     */
    private void startCountDown(long totaltime) {
        // Cancelling the old timer first stops two timers from writing to the same button after a
        // repeat send. Each one-second tick locks the button and shows the remaining whole
        // seconds, truncated by integer division (45800 ms left shows 45). onFinish restores the
        // text, clickability, text color and selector background.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(totaltime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (getCodeButton != null) {
                    getCodeButton.setClickable(false);
                    // The text is the again-verify label followed by the seconds and unit in
                    // parentheses; the gray background marks the locked state.
                    String stringBuilder = getString(R.string.password_find_again_verify) +
                            "(" + millisUntilFinished / 1000 + getString(R.string.password_find_time) + ")";
                    getCodeButton.setText(stringBuilder);
                    getCodeButton
                            .setBackgroundResource(R.drawable.register_node_btn_gray);
                }
            }

            @Override
            public void onFinish() {
                if (getCodeButton != null) {
                    getCodeButton.setText(R.string.password_find_again_verify);
                    getCodeButton.setClickable(true);
                    getCodeButton.setTextColor(getResources().getColor(R.color.main_color));
                    getCodeButton.setBackgroundResource(R.drawable.register_vertify_selector);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * The clear icon shows only while the phone field is focused and holds text; losing focus
     * always hides it.
     */
    private View.OnFocusChangeListener phoneFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                phoneClearIcon.setVisibility(View.GONE);
            } else {
                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    phoneClearIcon.setVisibility(View.GONE);
                } else {
                    phoneClearIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Same rule as phoneFocusListener, for the code field.
     */
    private View.OnFocusChangeListener codeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                codeClearIcon.setVisibility(View.GONE);
            } else {
                String phone = codeEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    codeClearIcon.setVisibility(View.GONE);
                } else {
                    codeClearIcon.setVisibility(View.VISIBLE);
                }

            }
        }
    };

    /**
     * Non-empty text shows the icon and rechecks both fields, because next needs both a phone and
     * a code. Empty text hides the icon and disables next at once. The icon appears on a text
     * change even without focus.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                phoneClearIcon.setVisibility(View.VISIBLE);
                checkNextEnabled();
            } else {
                phoneClearIcon.setVisibility(View.GONE);
                setNextEnabled(false);
            }
        }
    };

    /**
     * Mirrors phoneWatcher for the code field.
     */
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                codeClearIcon.setVisibility(View.VISIBLE);
                checkNextEnabled();
            } else {
                setNextEnabled(false);
                codeClearIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Next is enabled only when both fields are non-empty. The text is not trimmed here, so spaces
     * alone count as input; submitVerify trims and rejects them later.
     */
    private void checkNextEnabled() {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            setNextEnabled(false);
        } else {
            setNextEnabled(true);
        }
    }

    /**
     * Keeps the enabled flag and the background together: cancel_account_btn_n when enabled,
     * cancel_account_btn_p when disabled.
     */
    private void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        if (enabled) {
            nextButton.setBackgroundResource(R.drawable.cancel_account_btn_n);
        } else {
            nextButton.setBackgroundResource(R.drawable.cancel_account_btn_p);
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // Checks connectivity, then only that the trimmed phone is non-empty, before building a
        // new SendCodeRequest with the verify SMS type.
        if (!NetworkUtils.isConnected(AccountCancelVerifyActivity.this)) {
            ToastUtil.show(activity, R.string.password_no_net);
        } else {
            final String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(activity, R.string.setting_account_verify_phone);
            } else {
                sendCodeRequest = new SendCodeRequest(AccountCancelVerifyActivity.this,
                        phone, CancelAccountConstants.SMS_TYPE_VERIFY,
                        new SendCodeRequest.SendCallback() {
                            @Override
                            public void onResult(List<CancelAccountCodeBean> codeBeans) {
                                // 解析失败时列表为空
                                CancelAccountCodeBean cancelAccountCodeBean = codeBeans.isEmpty() ? null : codeBeans.get(0);
                                // An empty list or a null bean, which includes network errors,
                                // ends silently with no toast and no countdown.
                                if (cancelAccountCodeBean != null) {
                                    String code = cancelAccountCodeBean.getCode();
                                    String msg = cancelAccountCodeBean.getMsg();
                                    verifyCode = cancelAccountCodeBean.getVerifyCode();
                                    // Both branches show the server's msg. Only code "1" starts
                                    // the countdown, with 90 * 1000L = 90000 ms, that is 90
                                    // seconds.
                                    if (!"1".equals(code)) {
                                        // 错误提示框
                                        ToastUtil.show(activity, msg);
                                    } else {
                                        // 倒计时开始
                                        ToastUtil.show(activity, msg);
                                        startCountDown(90 * 1000L);
                                    }
                                }
                            }
                        });
                sendCodeRequest.sendCode();
            }
        }
    }

    /**
     * 提交注销验证
     */
    private void submitVerify() {
        // Validation checks connectivity, then phone, then code, each with its own toast; the code
        // itself is judged only by the server's reply.
        if (!NetworkUtils.isConnected(AccountCancelVerifyActivity
                .this)) {
            ToastUtil.show(activity, R.string.password_no_net);
        } else {
            final String code = codeEdit.getText().toString().trim();
            // Both values are trimmed, so whitespace-only input is treated as empty here.
            final String phone = phoneEdit.getText().toString().trim();

            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(activity, R.string.setting_account_verify_phone);
            } else if (TextUtils.isEmpty(code)) {
                ToastUtil.show(activity, R.string.setting_account_verify_check);
            } else {
                // Uses SMS_TYPE_VERIFY, the same type used when sending the code.
                checkCodeRequest = new CheckCodeRequest(AccountCancelVerifyActivity.this, phone,
                        CancelAccountConstants.SMS_TYPE_VERIFY, code,
                        new CheckCodeRequest.CheckCallback() {
                            @Override
                            public void onResult(List<CancelAccounyCheckBean> checkBeans) {
                                // 解析失败时列表为空
                                CancelAccounyCheckBean cancelAccounyCheckBean = checkBeans.isEmpty() ? null : checkBeans.get(0);
                                // As with sending, an empty list or a null bean ends without
                                // feedback.
                                if (cancelAccounyCheckBean != null) {
                                    String code = cancelAccounyCheckBean.getCode();
                                    String msg = cancelAccounyCheckBean.getMsg();
                                    // saveUrl is read before the code is checked, but it is used
                                    // only on success.
                                    String saveUrl = cancelAccounyCheckBean.getSaveUrl();
                                    if (!"1".equals(code)) {
                                        // 错误提示框
                                        ToastUtil.show(activity, msg);
                                    } else {
                                        // 验证通过，打开注销网页
                                        ToastUtil.show(activity, msg);
                                        Intent intent = new Intent(AccountCancelVerifyActivity.this,
                                                CancelAccountWebActivity.class);
                                        // The URL and the app name go to the web screen under the
                                        // keys Url and Title.
                                        intent.putExtra("Url", saveUrl);
                                        intent.putExtra("Title", AppConstants.APP_NAME);
                                        startActivity(intent);
                                        // Finishing removes this screen from the back stack, so
                                        // leaving the web page does not return to verification.
                                        finish();
                                    }
                                }
                            }
                        });
                checkCodeRequest.checkPhoneCode();
            }
        }
    }
}
