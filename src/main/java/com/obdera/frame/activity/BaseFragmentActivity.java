/*
 * Lighter base for fragment screens: onCreate runs initLayout, sets tag and activity, then calls
 * initData, initListeners, initValues and initViews in that order. The resume and pause callbacks
 * report to the analytics agent, and onDestroy clears the activity reference.
 */
package com.obdera.frame.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity {
	protected String tag = "BaseFragmentActivity";
	protected Context activity;
	protected Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before tag and activity are set.
		initLayout();
		// 设定TAG为运行的class的名字
		tag = getClass().getName();
		activity = this;
		this.initData();
		this.initListeners();
		this.initValues();
		this.initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(activity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(activity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared here, so subclasses must not use activity after the screen is destroyed.
		activity = null;
	}

	/**
	 * 实现抽象方法 1初始化布局
	 */
	protected abstract void initLayout();

	protected abstract void initData();

	protected abstract void initListeners();

	/**
	 * 实现抽象方法4 启动Activity调用方法
	 */
	protected abstract void initValues();

	protected abstract void initViews();
}
