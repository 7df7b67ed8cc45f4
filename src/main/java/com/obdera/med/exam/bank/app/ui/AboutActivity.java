/*
 * Shows the About screen: the shared title bar with a working back arrow, then the app name
 * followed by " V" and the installed version name. For example, version 2.3 gives the app name
 * plus " V2.3".
 */
package com.obdera.med.exam.bank.app.ui;

import android.widget.TextView;

import com.obdera.frame.device.AppInfo;
import com.obdera.med.exam.bank.R;

/**
 * 关于: 应用名称和版本
 */
public class AboutActivity extends AppBaseActivity {

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void initViews() {
		initBaseViews();
		((TextView) findViewById(R.id.public_title)).setText(R.string.about);
		((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.app_name)
				+ " V" + AppInfo.getVersionName(this));
	}
}
