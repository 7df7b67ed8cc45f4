package com.obdera.med.exam.bank.widget;

import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 列表的下拉刷新: 列表顶部的提示行随下拉变高, 超过一定高度松手即开始刷新
 */
class PullRefreshHelper {
	private final ListView listView;
	private final TextView header;
	private final int refreshHeight;
	private float downY = -1;
	private int height;
	private boolean refreshing;
	private Runnable refreshAction;

	PullRefreshHelper(ListView listView) {
		this.listView = listView;
		refreshHeight = (int) (50 * listView.getResources().getDisplayMetrics().density);
		header = new TextView(listView.getContext());
		header.setGravity(Gravity.CENTER);
		setHeaderHeight(0);
		listView.addHeaderView(header, null, false);
	}

	void setRefreshAction(Runnable action) {
		refreshAction = action;
	}

	private void setHeaderHeight(int h) {
		height = h;
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
		// a list measures a header of height 0 by its content: the text's own height holds it at h
		header.setHeight(h);
	}

	/** 在列表处理触摸事件之前调用 */
	void onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0) {
				downY = ev.getY();
			}
			if (!refreshing && listView.getFirstVisiblePosition() == 0) {
				setHeaderHeight((int) Math.max(0, (ev.getY() - downY) / 2));
				header.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
			}
			break;
		default:
			downY = -1;
			if (!refreshing && height >= refreshHeight && refreshAction != null) {
				refreshing = true;
				setHeaderHeight(refreshHeight);
				header.setText("正在刷新...");
				refreshAction.run();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
	}

	/** 刷新结束, delayMillis毫秒后收起提示行 */
	void finishRefresh(int delayMillis, boolean success) {
		header.setText(success ? "刷新完成" : "刷新失败");
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshing = false;
				setHeaderHeight(0);
			}
		}, delayMillis);
	}
}
