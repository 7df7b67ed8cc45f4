/*
 * The constructor adds no children, so initView must be called before setMessage; otherwise
 * messageView is still null.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中视图：转圈进度条和提示文字
 */
public class LoadingView extends LinearLayout {

	private TextView messageView;

	public LoadingView(Context context) {
		super(context);
	}

	public void initView() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// The value is truncated; for example, at density 2 this gives 40 px of padding and a 20
		// px gap above the text.
		int padding = (int) (20 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		addView(new ProgressBar(getContext()));
		messageView = new TextView(getContext());
		messageView.setTextColor(Color.WHITE);
		messageView.setPadding(0, padding / 2, 0, 0);
		addView(messageView);
	}

	public void setMessage(CharSequence text) {
		messageView.setText(text);
	}
}
