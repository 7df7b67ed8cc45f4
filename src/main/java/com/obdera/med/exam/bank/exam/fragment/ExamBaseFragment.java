/*
 * Base fragment that records the host activity and its application context on attach, shows and
 * hides a child loading overlay, and loads the requested enter or exit animation itself when the
 * superclass returns none.
 */
package com.obdera.med.exam.bank.exam.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 描述：Fragment基类
 */
public class ExamBaseFragment extends Fragment {
    public Context appContext;
    private ExamLoadingFrag loadingFragment;
    protected Activity activity;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        appContext = this.activity.getApplicationContext();
    }


    /**
     * 描述：显示加载中蒙板
     */
    protected void showLoading(int id) {
        // The overlay is added to the container id only on the first call; later calls just show
        // it, so a different id passed later is ignored.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (loadingFragment == null) {
            loadingFragment = new ExamLoadingFrag();
            transaction.add(id, loadingFragment);
        } else {
            transaction.show(loadingFragment);
        }
        transaction.commit();
    }

    protected void hideLoading() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // showLoading has to run first, since loadingFragment is only created there.
        transaction.hide(loadingFragment);
        transaction.commit();
    }

    @TargetApi(11)
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        try {
            // Only fills in a missing animation: when the superclass gave null and a nonzero
            // resource was requested, it is loaded from that id; load errors are printed and null
            // is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && anim == null && nextAnim != 0) {
                anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return anim;
    }
}
