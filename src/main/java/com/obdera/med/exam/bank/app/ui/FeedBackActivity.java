/*
 * Feedback screen: the title bar's right text button submits the feedback, and the left icon or
 * the back key closes the screen. initListeners looks up the views and fills in the title bar, and
 * initValues then attaches this activity as their click listener. The onClick handler routes the
 * submit tap to submitFeedback. That method checks the network first, then validates the optional
 * phone and the trimmed content, and only then hands both to FeedbackSubmitter as one
 * KeyValuePair.
 */
package com.obdera.med.exam.bank.app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.analysis.FeedbackSubmitter;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.model.KeyValuePair;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.utils.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * desc:意见反馈
 */
public class FeedBackActivity extends AppBaseActivity {
    private TextView titleView, rightTextView;
    private ImageView leftBackView;
    private EditText phoneEdit, contentEdit;

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_setting_feedback);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        titleView = (TextView) findViewById(R.id.public_title);
        rightTextView = (TextView) findViewById(R.id.public_right_text);
        leftBackView = (ImageView) findViewById(R.id.public_title_left);
        initTitleBar();
        // 编辑框
        phoneEdit = (EditText) findViewById(R.id.et_feedback_phone);
        contentEdit = (EditText) findViewById(R.id.et_feedback_content);

    }

    private void initTitleBar() {
        titleView.setText("意见反馈");
        titleView.setVisibility(View.VISIBLE);
        rightTextView.setText("提交");
        rightTextView.setVisibility(View.VISIBLE);
        leftBackView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initValues() {
        super.initValues();
        // initValues uses leftBackView and rightTextView, so it relies on initListeners having run
        // first and looked them up.
        leftBackView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.public_title_left:
                CommonUtils.hideKeyboard(contentEdit);
                finish();
                break;
            case R.id.public_right_text:
                // The keyboard is hidden after every submit tap, whether validation passed or a
                // warning toast was shown.
                submitFeedback();
                CommonUtils.hideKeyboard(contentEdit);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void submitFeedback() {
        // When there is no network, only the please_check_network toast is shown and none of the
        // inputs are validated.
        if (NetworkUtil.checkNetwork(activity)) {
            String content = contentEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            int length = content.length();
            // The phone is optional: an empty value passes, and a non-empty one must pass either
            // isValidPhone or matchesName.
            if (StringUtils.isNotEmpty(phone) && !AppInfo.isValidPhone(phone) && !CommonUtils.matchesName(phone)) {
                CommonUtils.showToastRes(activity, R.drawable.tips_warning, R.string.input_error_phone);
            } else if (!StringUtils.isNotEmpty(content)) {
                CommonUtils.showToastRes(activity, R.drawable.tips_warning, R.string.feedback_warning);
            } else if (300 < length) {
                CommonUtils.showToastRes(activity, R.drawable.tips_warning, R.string.content_more);
            } else if (6 > length) {
                CommonUtils.showToastRes(activity, R.drawable.tips_warning, R.string.content_few);
            } else {
                // With no phone entered, an empty string is sent as the second value of the pair.
                if (StringUtils.isEmpty(phone)) {
                    new FeedbackSubmitter(activity).submit(new KeyValuePair(content, ""));
                } else {
                    new FeedbackSubmitter(activity).submit(new KeyValuePair(content, phone));
                }
            }
        } else {
            CommonUtils.showToastRes(activity, R.drawable.tips_warning, R.string.please_check_network);
        }
    }

    /**
     * Accepts only 5 to 10 digits with no leading zero. For example, "12345" is true, while
     * "01234" and "1234" are false.
     */
    private boolean isValidAccount(String username) {
        if ((!StringUtils.isNotEmpty(username))
                || username.length() < 5 || username.length() > 10 || username.startsWith("0") || !isDigitsOnly(username)) {
            return false;
        }
        return true;
    }

    /**
     * The pattern must match the whole string, and "[0-9]*" also matches an empty string, so ""
     * returns true.
     */
    public boolean isDigitsOnly(String numberstr) {
        String regExp = "[0-9]*";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(numberstr);
        return m.matches();
    }
}
