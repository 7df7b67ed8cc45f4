/*
 * Base for the app's screens. It gives empty defaults for every BaseActivity lifecycle hook, so
 * subclasses override only what they use. It also adds a title bar whose left view finishes the
 * screen, keep-screen-on driven by a setting, and one loading dialog that the show methods replace
 * and the hide methods close.
 */
package com.obdera.med.exam.bank.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.LoadingDialog;

/**
 * 应用内页面的基类: 生命周期各步骤的默认实现, 进度框和加载框
 */
public abstract class AppBaseActivity extends BaseActivity {

	protected Context mContext;
	protected LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so mContext is already valid for anything that call runs.
		mContext = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void releaseResources() {
	}

	/** 公共标题栏: 左侧按钮返回 */
	protected void initBaseViews() {
		View back = findViewById(R.id.public_title_left);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/** 按设置保持屏幕常亮 */
	protected void initBaseData() {
		if (AppPrefs.getInstance2().isLongBright()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public void showProgress(String msg, boolean cancelable) {
		// The old dialog is closed first because the field is overwritten next. Otherwise the old
		// dialog would stay on screen with no reference left to dismiss it.
		dismissProgress();
		progressDialog = new LoadingDialog(this, msg, R.style.gldialog, cancelable);
		progressDialog.show();
	}

	public void showProgress(String msg) {
		showProgress(msg, true);
	}

	/**
	 * Only shows msg in a cancelable loading dialog.
	 */
	public void parseUploadResult(String msg) {
		showProgress(msg);
	}

	public void dismissProgress() {
		// Does nothing when no dialog exists or it is already closed. The field still holds the
		// closed dialog afterwards.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showLoading() {
		showProgress("加载中...", true);
	}

	public void hideLoading() {
		dismissProgress();
	}
}
