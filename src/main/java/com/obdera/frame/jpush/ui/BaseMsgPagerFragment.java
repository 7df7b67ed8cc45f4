/*
 * Base class for message pages that turns fragment lifecycle calls into page callbacks.
 * onCreateView delegates to createView, onResume calls onPageShow after the superclass, and
 * onPause and onDestroy call onPageHide and onPageDestroy before it. Subclasses also supply
 * onPageReload and loadData, which this class never calls.
 */
package com.obdera.frame.jpush.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 消息页面基类：由createView创建视图，显示、隐藏、销毁时回调对应的页面方法
 */
@SuppressLint("ValidFragment")
public abstract class BaseMsgPagerFragment extends Fragment implements View.OnClickListener {

	protected Context baseContext;

	/**
	 * The system recreates fragments through this constructor, which leaves baseContext null.
	 */
	public BaseMsgPagerFragment() {
	}

	public BaseMsgPagerFragment(Context context) {
		this.baseContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		onPageShow();
	}

	@Override
	public void onPause() {
		onPageHide();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		onPageDestroy();
		super.onDestroy();
	}

	public abstract View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	public abstract void onPageShow();

	public abstract void onPageHide();

	/** 重新加载页面 */
	public abstract void onPageReload();

	public abstract void onPageDestroy();

	public abstract void loadData();
}
