/*
 * A title bar that inflates jpush_title_bar into itself and offers setters for the title text and
 * for the text, background, click handling and visibility of its two buttons. Every constructor
 * calls initViews, so the three child views are looked up before any setter can run.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.frame.device.ResourceUtil;

/**
 * 定义相关按钮
 * 
 */
public class MsgTitleBarView extends RelativeLayout {

	/** 标题view */
	private TextView titleView;
	/** 左边按钮 */
	private TextView leftButton;
	/** 右边按钮 */
	private TextView rightButton;

	public MsgTitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public MsgTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MsgTitleBarView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// Passing this as the root attaches the inflated children to this layout, and the returned
		// view is this layout, so the findViewById calls search those children.
		View rl = inflate(getContext(),
				R.layout.jpush_title_bar, this);
		titleView = (TextView) rl.findViewById(R.id.titlebarTextView);
		leftButton = (TextView) rl.findViewById(R.id.leftButton);
		rightButton = (TextView) rl.findViewById(R.id.rightButton);
		// Enlarges the left button's touch target by 100 on each side through ResourceUtil; the
		// right button gets no such enlargement.
		ResourceUtil.expandViewTouchArea(leftButton, 100, 100, 100, 100);
	}

	/**
	 * 设置标题中文字
	 * 
	 * @param text
	 */
	public void setTitle(String text) {
		titleView.setText(text);
		titleView.setVisibility(View.VISIBLE);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
		titleView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题右边按钮正文的文字
	 * 
	 * @param text
	 */
	public void setRightBtnText(String text) {
		rightButton.setText(text);
	}

	public void setRightBtnText(int resid) {
		rightButton.setText(resid);
	}


	/**
	 * 设置右边按钮点击事件监听器
	 * 
	 * @param listener
	 */
	public void setRightOnClickListener(android.view.View.OnClickListener listener) {
		// Clickable is set again so a button cleared by hideRightButton takes clicks once more;
		// its visibility is not restored, so a hidden button stays GONE.
		rightButton.setClickable(true);
		rightButton.setOnClickListener(listener);
	}

	/**
	 * 设置左边按钮点击事件监听器
	 * 
	 * @param listener
	 */
	public void setLeftOnClickListener(android.view.View.OnClickListener listener) {
		leftButton.setClickable(true);
		leftButton.setOnClickListener(listener);
	}

	/**
	 * 隐藏右边按钮
	 */
	public void hideRightButton() {
		// GONE removes the button from layout as well as from sight, and clearing clickable stops
		// it taking clicks until a new listener is set.
		rightButton.setVisibility(View.GONE);
		rightButton.setClickable(false);
	}

	/**
	 * 隐藏左边按钮
	 */
	public void hideLeftButton() {
		leftButton.setVisibility(View.GONE);
		leftButton.setClickable(false);
	}

	/**
	 * 设置右边按钮的背景图片
	 * 
	 * @param resId
	 */
	public void setRightBtnBackgroundRes(int resId) {
		rightButton.setBackgroundResource(resId);
	}

}
