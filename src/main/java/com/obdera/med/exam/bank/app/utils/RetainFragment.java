/*
 * Headless fragment that keeps one object across configuration changes. obtain returns the
 * instance tagged RetainFragment, adding a new one when none is found, and setRetainInstance keeps
 * that instance alive while the activity is recreated. The data lives only in memory and is not
 * written to any Bundle.
 */
package com.obdera.med.exam.bank.app.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * @brief 用于保存对象的碎片
 */
public class RetainFragment extends Fragment {

    /** RetainFragment的TAG */
    private static final String TAG = "RetainFragment";
    /** 要保存的对象 */
    private Object data;

    public static RetainFragment obtain(android.support.v4.app.FragmentManager fragmentManager) {
        RetainFragment fragment = (RetainFragment) fragmentManager
                .findFragmentByTag(TAG);
        // 如果没取到创建一个RetainFragment对象
        if (fragment == null) {
            fragment = new RetainFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commit();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 当屏幕旋转等情况发生时，此Fragment不销毁
        setRetainInstance(true);
    }

    /**
     * 保存数据
     */
    public void setData(Object data) {
        this.data = data;
    }

    /**
     * 取出数据
     */
    public Object getData() {
        return this.data;
    }

}
