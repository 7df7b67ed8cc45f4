/*
 * initViews runs from the superclass constructor, before a subclass's field initialisers and
 * constructor body. A subclass field assigned inside initViews can therefore be overwritten by its
 * own initialiser.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 代码创建子视图的RelativeLayout基类，构造时调用initViews
 */
public abstract class BaseRelativeLayout extends RelativeLayout {

	public BaseRelativeLayout(Context context) {
		super(context);
		initViews(context);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	protected abstract void initViews(Context context);

	protected int dpToPx(int dp) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
