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
	CharSequence message;

	public LoadingDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is created here; a message set before this is applied once the view exists.
		loadingView = new LoadingView(getContext());
		loadingView.initView();
		if (message != null) {
			loadingView.setMessage(message);
		}
		loadingView.setBackgroundResource(R2.Drawable2.loading_background);
		setContentView(loadingView);
	}

	public void setMessage(CharSequence text) {
		message = text;
		if (loadingView != null) {
			loadingView.setMessage(text);
		}
	}

}
