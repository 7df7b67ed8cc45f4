/*
 * ViewPager that catches IllegalArgumentException from the base touch handling and treats the
 * event as not handled, so such an event is dropped instead of ending the app.
 */
package com.obdera.med.exam.bank.faq.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MutipleTouchViewPager extends ViewPager {

    public MutipleTouchViewPager(Context context) {
        super(context);
    }

    public MutipleTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // ignore
        }
        // After the exception the event counts as not consumed, and the gesture goes on with the
        // next event.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // ignore
        }
        // Returning false leaves the event with the child views instead of the pager taking over
        // the gesture.
        return false;
    }
}
