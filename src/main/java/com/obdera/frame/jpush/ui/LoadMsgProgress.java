/*
 * Loading view: an image centred above a row that holds a 30dp spinning progress bar and a grey
 * text, with the row centred in the layout. initViews builds the image first and the row second.
 * The ids given to the row and to the bar let the RelativeLayout rules place the image above the
 * row and the text to the right of the bar. setLoadImage and setLoadText change the content, while
 * show and hide switch between VISIBLE and GONE.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.R2;
import com.obdera.frame.device.ResourceUtil;
import com.obdera.frame.widget.BaseRelativeLayout;

public class LoadMsgProgress extends BaseRelativeLayout {
	private ImageView loadImage;
	private ProgressBar progressBar;
	private TextView loadText;
	private static final int PROGRESS_ID = 899;
	private static final int CONTAINER_ID = 999;

	public LoadMsgProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadMsgProgress(Context context) {
		super(context);
	}

	@Override
	protected void initViews(Context context) {
		initImage(context);
		initProgress(context);
	}

	private void initImage(Context context) {
		// add loading
		LayoutParams msgParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Refers to the row by CONTAINER_ID, a sibling that initProgress adds afterwards.
		msgParams.addRule(RelativeLayout.ABOVE, CONTAINER_ID);
		msgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadImage = new ImageView(context);
		loadImage.setImageResource(R2.Drawable2.common_load);
		loadImage.setLayoutParams(msgParams);
		addView(loadImage);
	}

	public void setLoadImage(int imageLoad) {
		loadImage.setImageResource(imageLoad);
	}

	public void setLoadText(CharSequence text) {
		// loadText is set only in initProgress, so this works only after initViews has run.
		loadText.setText(text);
	}

	public void setLoadText(int hintRid) {
		CharSequence hint = ResourceUtil.getText(hintRid);
		loadText.setText(hint);
	}

	private void initProgress(Context context) {
		// One variable is reused for three separate params objects: the row, the bar and the text.
		RelativeLayout.LayoutParams progressParams = null;
		RelativeLayout progressContainer = new RelativeLayout(context);
		progressContainer.setId(CONTAINER_ID);
		progressParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressParams.topMargin = dpToPx(15);
		progressContainer.setLayoutParams(progressParams);

		progressParams = new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(30));
		progressBar = new ProgressBar(context);
		progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressBar.setLayoutParams(progressParams);
		progressBar.setIndeterminateDrawable(ResourceUtil
				.getDrawable(R2.Drawable2.progress_rotate));
		// This id is what the RIGHT_OF rule on the text points to, within the same row.
		progressBar.setId(PROGRESS_ID);

		// progress inner text
		loadText = new TextView(context);
		progressParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressParams.addRule(RelativeLayout.RIGHT_OF, PROGRESS_ID);
		// The text sits 15dp to the right of the bar and is vertically centred with it.
		progressParams.leftMargin = dpToPx(15);
		loadText.setLayoutParams(progressParams);
		loadText.setTextColor(Color.parseColor("#CCCCCC"));
		loadText.setText("正在加载数据");

		progressContainer.addView(progressBar);
		progressContainer.addView(loadText);
		addView(progressContainer);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
