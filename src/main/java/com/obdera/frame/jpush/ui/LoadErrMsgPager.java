/*
 * Error page view: a grey "load failed" message with an image drawn above its text, centred in the
 * layout. setLoadImage swaps the image and setVisible switches between VISIBLE and GONE.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.R2;
import com.obdera.frame.device.ResourceUtil;
import com.obdera.frame.widget.BaseRelativeLayout;

public class LoadErrMsgPager extends BaseRelativeLayout {

	private TextView messageView;
	private static final int ERROR_ANCHOR_ID = 89;

	public LoadErrMsgPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadErrMsgPager(Context context) {
		super(context);
	}

	private void initView(Context context) {
		messageView = new TextView(context);
		messageView.setText("数据加载失败,请检查网络");
		messageView.setTextColor(Color.parseColor("#CCCCCC"));
		// messageView must exist before this call, since setLoadImage draws on it.
		setLoadImage(R2.Drawable2.load_err);
		LayoutParams msgParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Positioned above the sibling with ERROR_ANCHOR_ID, if one is present, and centred both
		// ways.
		msgParams.addRule(RelativeLayout.ABOVE, ERROR_ANCHOR_ID);
		msgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		msgParams.addRule(RelativeLayout.CENTER_VERTICAL);
		messageView.setCompoundDrawablePadding(dpToPx(15));
		messageView.setLayoutParams(msgParams);
		addView(messageView);
	}

	@Override
	protected void initViews(Context context) {
		initView(context);
	}

	public void setLoadImage(int drawId) {
		// The drawable goes in the top slot, so it sits above the text at its intrinsic size, 15dp
		// away.
		messageView.setCompoundDrawablesWithIntrinsicBounds(null,
				ResourceUtil.getDrawable(drawId), null, null);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

}
