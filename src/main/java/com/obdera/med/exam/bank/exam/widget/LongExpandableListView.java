/*
 * ExpandableListView that measures itself tall enough for every row by replacing the height spec,
 * while the width spec passes through unchanged.
 */
package com.obdera.med.exam.bank.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class LongExpandableListView extends ExpandableListView {
	
	public LongExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LongExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LongExpandableListView(Context context) {
		super(context);
	}
	
	// 高度展开到全部内容
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST bound of Integer.MAX_VALUE >> 2 fits in a measure spec's size bits and is too
		// large to limit the height, so the list reports the full height of all rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
