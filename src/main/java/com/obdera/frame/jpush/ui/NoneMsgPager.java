/*
 * An empty-list placeholder that shows a grey text with an icon drawn above it, and is shown or
 * hidden as a whole through showPager. initViews, an override of the base layout's hook, builds
 * the text view in code rather than from a layout resource.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.frame.device.ResourceUtil;
import com.obdera.frame.widget.BaseRelativeLayout;

/**
 * 暂无消息提示页
 * 
 */

public class NoneMsgPager extends BaseRelativeLayout {

	// 布局内的主要视图
	private TextView messageView;

	// 主视图位于其上方的锚点视图ID
	private static final int ANCHOR_VIEW_ID = 89;

	public NoneMsgPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoneMsgPager(Context context) {
		super(context);
	}

	/**
	 * 创建所需视图
	 * 
	 * @param context
	 *            上下文
	 */
	private void createViews(Context context) {

		// 1. 创建主视图
		messageView = new TextView(context);
		messageView.setText("暂无数据");
		messageView.setTextColor(Color.parseColor("#CCCCCC"));
		// This call must stay after the TextView is constructed, because setLoadImage works on
		// messageView; the drawable goes in the top compound slot, above the text.
		setLoadImage(R.drawable.jpush_icon_none_data);
		// 2. 添加主视图的布局属性
		RelativeLayout.LayoutParams loadViewParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Positions the text above the sibling with id 89, while the two centring rules also
		// apply.
		loadViewParam.addRule(RelativeLayout.ABOVE, ANCHOR_VIEW_ID);
		loadViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
		// 主视图的内容边距
		messageView.setCompoundDrawablePadding(dpToPx(15));
		messageView.setLayoutParams(loadViewParam);
		// 3. 将所有的视图添加到整个布局中
		addView(messageView);
	}

	@Override
	protected void initViews(Context context) {
		createViews(context);
	}
	
	/**
	 * Replaces the icon above the text at any time after initViews has created messageView.
	 */
	public void setLoadImage(int resId){
		messageView.setCompoundDrawablesWithIntrinsicBounds(null,
				ResourceUtil.getDrawable(resId), null, null);
	}
	
	/**
	 * true shows the page; false hides it with GONE, so it takes no space while there is data to
	 * show.
	 */
	public void showPager(boolean showEmptyPage){
		if(showEmptyPage){
			this.setVisibility(View.VISIBLE);
		}else{
			this.setVisibility(View.GONE);
		}
	}
}
