/*
 * ListView that reports the combined height of all its items by measuring against a very large
 * height bound.
 */
package com.obdera.med.exam.bank.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度展开到全部条目的ListView.
 */
public class LongListView extends ListView {
    
    
    public LongListView(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle); 
    } 

    public LongListView(Context context, AttributeSet attrs) { 
        super(context, attrs); 
    } 

    public LongListView(Context context) { 
        super(context); 
    } 
    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
        // AT_MOST with Integer.MAX_VALUE >> 2 lets the list grow to the total height of its items,
        // and the value still fits in a measure spec's size field.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
         super.onMeasure(widthMeasureSpec, expandSpec); 
    } 
}
