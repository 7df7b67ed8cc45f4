/*
 * Consent screen for the privacy policy and the permission notes. Agreeing stores the consent flag
 * and finishes with result 2. Refusing, or pressing back, finishes with result 3 and leaves the
 * flag unchanged. The two link views open the matching page in WebActivity while this screen stays
 * open.
 */
package com.obdera.med.exam.bank.app.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppConstants;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.jpush.WebActivity;

/**
 * 隐私政策和权限说明的授权页: 同意时保存授权并返回2, 不同意返回3 (见SplashActivity.onActivityResult)
 */
public class AllowPrivacyPrivilegesActivity extends AppBaseActivity {
	public static final int RESULT_AGREE = 2;
	public static final int RESULT_REFUSE = 3;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_allow_privacy);
	}

	@Override
	protected void initViews() {
		findViewById(R.id.tv_privacy_agree).setOnClickListener(this);
		findViewById(R.id.tv_privacy_refuse).setOnClickListener(this);
		findViewById(R.id.tv_privacy_ys).setOnClickListener(this);
		findViewById(R.id.tv_privacy_qx).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_privacy_agree:
			// The flag is saved before finishing, so it is already set when the caller handles
			// result 2.
			AppPrefs.getInstance2().setPrivacyAllowed(true);
			setResult(RESULT_AGREE);
			finish();
			break;
		case R.id.tv_privacy_refuse:
			setResult(RESULT_REFUSE);
			finish();
			break;
		case R.id.tv_privacy_ys:
			openWeb("MED_YS");
			break;
		case R.id.tv_privacy_qx:
			openWeb("MED_QX");
			break;
		default:
			break;
		}
	}

	/**
	 * The URL is the inherited prefs property for the given key, and the page title is the app
	 * name.
	 */
	private void openWeb(String urlKey) {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("Url", prefs.getProperty(urlKey));
		intent.putExtra("Title", AppConstants.APP_NAME);
		startActivity(intent);
	}

	/** 返回键按不同意处理 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_REFUSE);
		finish();
	}
}
