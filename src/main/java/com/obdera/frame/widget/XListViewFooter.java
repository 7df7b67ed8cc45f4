/*
 * Footer row for XListView, inflated from a layout, whose inner content view's bottom margin
 * serves as the pull-up distance. XListView grows that margin while the user drags, then animates
 * it back to zero through setBottomMargin. It also calls setState to switch between the hint text
 * and the progress bar. hideContent and showContent collapse or restore the row without removing
 * it from the list.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.R2;

/**
 * 底部刷新控件
 */

public class XListViewFooter extends LinearLayout {
	/**
	 * XListView passes these values to setState and compares its pull distance against them to
	 * pick one.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private Context context;

	private View contentView;
	/**
	 * 刷新的进度条
	 */
	private View progressBar;
	/**
	 * 刷新提示文字
	 */
	private TextView hintView;

	public XListViewFooter(Context context) {
		super(context);
		init(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setState(int state) {
		// Each call first hides the hint and the progress bar, so exactly one shows afterwards,
		// whatever the earlier state was.
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R2.String.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R2.String.xlistview_footer_hint_normal);
		}
	}

	/**
	 * 设置底部的间距
	 */
	public void setBottomMargin(int height) {
		// Negative values are dropped, leaving the previous margin in place; for example, -5
		// changes nothing.
		if (height < 0)
			return;
		// The cast assumes the content view's parent is a LinearLayout, which the inflated footer
		// layout must provide.
		LayoutParams layoutParams = (LayoutParams) contentView
				.getLayoutParams();
		layoutParams.bottomMargin = height;
		contentView.setLayoutParams(layoutParams);
	}

	/**
	 * 获取底部的间距
	 */
	public int getBottomMargin() {
		LayoutParams layoutParams = (LayoutParams) contentView
				.getLayoutParams();
		return layoutParams.bottomMargin;
	}

	public void showHintText() {
		hintView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	public void showProgress() {
		hintView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideContent() {
		LayoutParams layoutParams = (LayoutParams) contentView
				.getLayoutParams();
		// Height 0 hides the row while keeping it in the list, so footer touch and margin code
		// keep working.
		layoutParams.height = 0;
		contentView.setLayoutParams(layoutParams);
	}

	public void showContent() {
		LayoutParams layoutParams = (LayoutParams) contentView
				.getLayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(layoutParams);
	}

	private void init(Context context) {
		this.context = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(
				R2.Layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		// These ids must exist in the inflated footer layout, or the later setState and margin
		// calls would fail on null.
		contentView = moreView.findViewById(R2.Id.xlistview_footer_content);
		progressBar = moreView.findViewById(R2.Id.xlistview_footer_progressbar);
		hintView = (TextView) moreView.findViewById(R2.Id.xlistview_footer_hint_textview);
	}

}
