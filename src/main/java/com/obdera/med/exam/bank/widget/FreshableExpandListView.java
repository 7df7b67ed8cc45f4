package com.obdera.med.exam.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新的ExpandableListView
 */
public class FreshableExpandListView extends ExpandableListView {
	private PullRefreshHelper refreshHelper;

	public FreshableExpandListView(Context context) {
		this(context, null);
	}

	public FreshableExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHelper = new PullRefreshHelper(this);
	}

	public void setOnFreshListener(final OnFreshListener listener) {
		refreshHelper.setRefreshAction(new Runnable() {
			@Override
			public void run() {
				listener.onRefresh();
			}
		});
	}

	/** 刷新结束 */
	public void onRefreshComplete(boolean success) {
		finishRefresh(0, success);
	}

	/** 刷新结束, delayMillis毫秒后收起刷新提示 */
	public void finishRefresh(int delayMillis, boolean success) {
		refreshHelper.finishRefresh(delayMillis, success);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		refreshHelper.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	public interface OnFreshListener {
		void onRefresh();
	}
}
