/*
 * Shows a list of image paths, passed as "image_path_list", full screen in a swipeable pager,
 * starting at "current_img_position". The user can delete the image on screen. Every way out
 * (done, back, or deleting the last image) returns the possibly shortened list with RESULT_OK.
 * initData must fill imagePaths before initViews builds the adapter over it, and the page listener
 * keeps currentPosition in step for deleteCurrentImage.
 */
package com.obdera.med.exam.bank.faq.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.ui.AppBaseActivity;
import com.obdera.med.exam.bank.faq.adapter.GridImagePagerAdapter;
import com.obdera.med.exam.bank.faq.view.MutipleTouchViewPager;

import java.io.Serializable;
import java.util.List;

/**
 * 查看网格图片
 */
public class FaqGridImageZoomActivity extends AppBaseActivity {

	/** 图片viewpager控件 */
	private MutipleTouchViewPager imagePager;
	/** 上方标题控件 */
	private RelativeLayout titleBar;
	/**
	 * Reference to this activity, used as the Context inside the anonymous listener.
	 */
	private FaqGridImageZoomActivity thisActivity;
	/** 图片路径列表 */
	private List<String> imagePaths;
	/** 当前图片的下标 */
	private int currentPosition;
	private GridImagePagerAdapter imageAdapter;
	/** 当前页面的状态 */
	private Boolean titleVisible = false;
	private TextView deleteButton;
	private TextView doneButton;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_faq_image_zoom);
	}

	@Override
	protected void initData() {
		thisActivity = this;
		// 获取图片路径列表
		imagePaths = (List<String>) getIntent().getSerializableExtra("image_path_list");
		// Defaults to the first image when no position is passed.
		currentPosition = getIntent().getIntExtra("current_img_position", 0);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void initListeners() {
		imagePager = (MutipleTouchViewPager) findViewById(R.id.viewpager);
		titleBar = (RelativeLayout) findViewById(R.id.rl_imageZoomTitle);
		doneButton = (TextView) findViewById(R.id.tv_imageZoom_left);
		deleteButton = (TextView) findViewById(R.id.tv_imageZoom_right);
	}

	@Override
	protected void initValues() {
		doneButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_imageZoom_left:
			Intent backIntent = new Intent();
			backIntent.putExtra("image_path_list", (Serializable) imagePaths);
			setResult(RESULT_OK, backIntent);
			finish();
			break;
		case R.id.tv_imageZoom_right:
			// With no break here, control falls into default, which only breaks.
			deleteCurrentImage();
		default:
			break;
		}
	}

	/**
	 * 删除当前查看的图片
	 */
	private void deleteCurrentImage() {
		// The size check keeps the removal index in range.
		if (imagePaths != null && imagePaths.size() > currentPosition) {
			// currentPosition is an int, so this removes by index, not by matching string.
			imagePaths.remove(currentPosition);

			// Deleting the last image returns the empty list and closes the viewer.
			if (imagePaths.size() == 0) {
				Intent backIntent = new Intent();
				backIntent.putExtra("image_path_list", (Serializable) imagePaths);
				setResult(RESULT_OK, backIntent);
				finish();
			} else {
				imagePager.removeAllViews();
				// The adapter is given the same index before notifyDataSetChanged redraws the
				// pages.
				imageAdapter.removeImage(currentPosition);
				imageAdapter.notifyDataSetChanged();

				ToastUtil.show(thisActivity, "删除成功");
			}
		}
	}

	@Override
	protected void initViews() {
		// A null or empty list shows a toast and closes the page instead of showing an empty
		// pager.
		if (imagePaths != null && !imagePaths.isEmpty()) {
			// 适配器
			imageAdapter = new GridImagePagerAdapter(thisActivity, imagePaths);
			imagePager.setAdapter(imageAdapter);
			imagePager.setCurrentItem(currentPosition);
			// 页面监听
			imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageSelected(int arg0) {
					// Records the shown page so that delete removes the image the user is looking
					// at.
					currentPosition = arg0;
					// 不显示标题
					titleBar.setVisibility(View.GONE);
					titleVisible = false;
				}
			});
		} else {
			ToastUtil.show(thisActivity, "未找到图片");
			finish();
		}
	}

	/**
	 * Flips the title bar between shown and hidden and keeps titleVisible matching it.
	 */
	public void toggleTitleBar() {
		if (titleVisible) {
			titleBar.setVisibility(View.GONE);
			titleVisible = false;
		} else {
			titleBar.setVisibility(View.VISIBLE);
			titleVisible = true;
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed(), which finishes the activity.
		Intent backIntent = new Intent();
		backIntent.putExtra("image_path_list", (Serializable) imagePaths);
		setResult(RESULT_OK, backIntent);
		super.onBackPressed();
	}


}
