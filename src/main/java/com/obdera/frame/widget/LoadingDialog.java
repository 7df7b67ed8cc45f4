package com.obdera.frame.widget;

import android.content.Context;
import android.os.Bundle;

import com.obdera.R2;

/**
 * 加载数据对话框
 *
 */
public class LoadingDialog extends CenteredDialog {

	LoadingView loadingView;

	public LoadingDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is created here, so setMessage works only after the dialog has been shown once.
		loadingView = new LoadingView(getContext());
		loadingView.initView();
		loadingView.setBackgroundResource(R2.Drawable2.loading_background);
		setContentView(loadingView);
	}

	public void setMessage(CharSequence text) {
		loadingView.setMessage(text);
	}

}
