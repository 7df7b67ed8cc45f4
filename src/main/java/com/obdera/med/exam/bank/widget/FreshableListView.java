package com.obdera.med.exam.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、滑到底部加载更多的ListView; 第0行是刷新提示行
 */
public class FreshableListView extends ListView implements AbsListView.OnScrollListener {
	private PullRefreshHelper refreshHelper;
	private TextView footer;
	private OnLoadListener loadListener;
	private boolean canLoadMore;
	private boolean loading;

	public FreshableListView(Context context) {
		this(context, null);
	}

	public FreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHelper = new PullRefreshHelper(this);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText("正在加载...");
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		refreshHelper.setRefreshAction(new Runnable() {
			@Override
			public void run() {
				listener.onRefresh();
			}
		});
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	/** 是否还有更多数据可加载 */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		if (!canLoadMore && getFooterViewsCount() > 0) {
			removeFooterView(footer);
		}
	}

	public void onRefreshComplete(boolean success) {
		refreshHelper.finishRefresh(0, success);
	}

	public void onLoadMoreComplete() {
		loading = false;
		if (getFooterViewsCount() > 0) {
			removeFooterView(footer);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		refreshHelper.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (canLoadMore && !loading && loadListener != null && totalItemCount > getHeaderViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			addFooterView(footer, null, false);
			loadListener.onLoadMore();
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoadMore();
	}
}
