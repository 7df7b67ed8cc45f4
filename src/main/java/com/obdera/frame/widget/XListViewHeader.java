/*
 * Pull-down header for XListView. Its inflated container starts at height 0 and gets taller as
 * setVisiableHeight is called while the user drags. Bottom gravity keeps the content pinned to the
 * lower edge, so that part is revealed first. setState swaps between the arrow and the progress
 * bar, and it rotates the arrow up on entering READY and back down on returning to NORMAL.
 * resetHeight lets the container take its full natural height.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.R2;

public class XListViewHeader extends LinearLayout {
	private LinearLayout container;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView hintTextView;
	/**
	 * Starts as STATE_NORMAL, so an initial setState(STATE_NORMAL) returns early and changes
	 * nothing.
	 */
	private int state = 0;

	// 都跟动画相关
	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;

	// 箭头旋转动画的时间
	private final int ROTATE_DURATION = 180;

	// 三种状态，正常状态、准备刷新（箭头向上）、加载中（进度条）
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	public XListViewHeader(Context context) {
		super(context);
		init(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Zero height hides the header until a drag or resetHeight makes it visible.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		container = (LinearLayout) LayoutInflater.from(context).inflate(
				R2.Layout.xlistview_header, null);
		addView(container, lp);
		// 设置固定位置底部
		setGravity(Gravity.BOTTOM);

		arrowImage = (ImageView) findViewById(R2.Id.xlistview_header_arrow);
		hintTextView = (TextView) findViewById(R2.Id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R2.Id.xlistview_header_progressbar);

		// 界面刷新，箭头转动（向上拉，或者向下拉）
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setDuration(ROTATE_DURATION);
		// Fill-after keeps the arrow at its final angle once the rotation ends, instead of
		// snapping back.
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setDuration(ROTATE_DURATION);
		rotateDownAnimation.setFillAfter(true);
	}

	// 设置各种状态的动画效果显示
	public void setState(int state) {
		// Repeating the current state returns early, so the arrow animation is not restarted on
		// every drag move.
		if (state == this.state) {
			return;
		}

		// Visibility is decided before the switch: REFRESHING shows only the progress bar, and
		// every other state shows only the arrow.
		if (state == STATE_REFRESHING) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			// Moving from READY to NORMAL turns the arrow back from -180° to 0° over 180 ms.
			if (this.state == STATE_READY) {
				arrowImage.startAnimation(rotateDownAnimation);
			}
			// Coming from REFRESHING, any leftover rotation is cleared so the arrow shows at rest.
			if (this.state == STATE_REFRESHING) {
				arrowImage.clearAnimation();
			}
			hintTextView.setText(R2.String.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (this.state != STATE_READY) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
				hintTextView.setText(R2.String.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			hintTextView.setText(R2.String.xlistview_header_hint_loading);
			break;
		default:// 啥也不干，不会到这个的
		}

		// Recording the state last lets the switch above compare the new state with the previous
		// one.
		this.state = state;
	}

	/**
	 * 设置头部布局的高度，既拉伸的高度
	 */
	public void setVisiableHeight(int height) {
		// Negative heights are clamped to 0, so XListView dragging up past zero just hides the
		// header.
		if (height < 0)
			height = 0;

		// 更新头部布局的高度
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	/**
	 * 获取布局的高度
	 */
	public int getVisiableHeight() {
		// This returns the measured height, which is updated only after the next layout pass, not
		// the height just requested.
		return container.getHeight();
	}

	public void resetHeight() {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		// WRAP_CONTENT lets the container grow to its full content height, which is where
		// startRefresh begins before shrinking it.
		lp.height = LayoutParams.WRAP_CONTENT;
		container.setLayoutParams(lp);
	}
}
