/*
 * Grid view that measures at the full height of all its rows instead of a scrolled window, so it
 * can sit inside a scrolling parent.
 */
package com.obdera.med.exam.bank.faq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FaqGridView extends GridView {
    public FaqGridView(Context context) {
        super(context);
    }

    public FaqGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaqGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's size bits can hold; with
        // AT_MOST the grid takes as much height as its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
