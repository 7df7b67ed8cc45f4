/*
 * GridView that measures itself to the full height of all its rows instead of scrolling within a
 * fixed height.
 */
package com.obdera.med.exam.bank.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class LongGridView extends GridView { 

    
    public LongGridView(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle); 
    } 

    public LongGridView(Context context, AttributeSet attrs) { 
        super(context, attrs); 
    } 

    public LongGridView(Context context) { 
        super(context); 
    } 
    // 高度展开到全部内容
    @Override 
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
        // The height spec becomes AT_MOST with a bound large enough never to clip, and small
        // enough to fit in a measure spec; the width spec is passed on as given.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
         super.onMeasure(widthMeasureSpec, expandSpec); 
    } 
   

}
