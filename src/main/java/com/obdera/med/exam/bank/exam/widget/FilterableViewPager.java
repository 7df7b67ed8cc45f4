/*
 * ViewPager that can forward a text filter to a Filterable adapter, and that swaps in a
 * DurationScaleScroller so page scroll time can be scaled. Both constructors install that scroller
 * by reflection on ViewPager's private scroller and interpolator fields. setScrollDurationFactor
 * then adjusts the installed scroller.
 */
package com.obdera.med.exam.bank.exam.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Filter;
import android.widget.Filterable;

import java.lang.reflect.Field;

public class FilterableViewPager extends ViewPager {
    private DurationScaleScroller scroller = null;

    public FilterableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();

    }

    public FilterableViewPager(Context context) {
        super(context);
        initScroller();

    }

    /**
     * Does nothing when str is empty or the adapter is not Filterable; otherwise runs the
     * adapter's filter, which reports back through filterListener.
     */
    public void filter2(String str, Filter.FilterListener filterListener) {
        if (!TextUtils.isEmpty(str)
                && getAdapter() instanceof Filterable) {
            ((Filterable) getAdapter()).getFilter().filter(str, filterListener);
        }
    }


    /**
     * 通过反射修改ViewPager的变量mScroller，而原本的mScroller是一个Scroller对象
     * ，用来实现滚动动画，我们可以自定义一个Scroller
     */
    private void initScroller() {
        // Any reflection failure is swallowed, which leaves ViewPager with its own scroller and
        // this class's scroller field null.
        try {

            // 1. 获取mScroller属性
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            // 1.1 设置mScroller的可访问性
            mScroller.setAccessible(true);

            // 2 创建我们自定义的Scroller
            // 2.0构造Scroller时需要的插入器
            Field sInterpolator = ViewPager.class
                    .getDeclaredField("sInterpolator");
            // The interpolator field is static, so the read that follows passes null as the
            // instance.
            sInterpolator.setAccessible(true);

            // 2.1 使用ViewPager原有的插入器创建Scroller
            scroller = new DurationScaleScroller(getContext(),
                    (Interpolator) sInterpolator.get(null));
            // 3.0 把创建好的scroller对象给mScroller属性
            mScroller.set(this, scroller);

        } catch (Exception e) {
        }

    }

    /**
     * 设置默认时长的倍数
     */
    public void setScrollDurationFactor(double scrollFactor) {
        scroller.setDurationScale(scrollFactor);
    }

}
