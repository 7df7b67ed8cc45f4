/*
 * Base fragment that fixes the order of the lifecycle hooks its subclasses fill in. onCreate
 * caches the host activity and its application context. onCreateView calls createView, then
 * initView and initData. onActivityCreated runs loadData and then onLoadData, and onDestroy calls
 * releaseResources. A resumed flag, cleared in onStop and set in onStart, controls how a single
 * lazily created loading dialog is shown and hidden.
 */
package com.obdera.med.exam.bank.box.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.med.exam.bank.widget.loadingview.LoadingDiaFrg;

/**
 * baseFragment
 *
 */
public abstract class BaseFragment extends Fragment implements
        Parcelable {

    private LoadingDiaFrg loadingDialog;
    protected View rootView;
    public MyBaseActivity activity;
    protected Context appContext;
    protected Bundle savedBundle;

    /**
     * Starts true so showLoading works even before the first onStart. While false, showLoading
     * does nothing and hideLoading switches to the state-loss-tolerant dismiss.
     */
    boolean resumed = true;

    /**
     * marks the fragment inactive, used for loading
     */
    @Override
    public void onStop() {
        resumed = false;
        super.onStop();
    }

    @Override
    public void onStart() {
        resumed = true;
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Both data hooks run before super.onActivityCreated, and onLoadData always comes after
        // loadData, so a subclass can act on whatever loadData prepared.
        loadData();
        onLoadData();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host is not a MyBaseActivity. hideLoading and
        // getSupportFragmentManager both read the fields set here.
        activity = (MyBaseActivity) getActivity();
        appContext = getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    /**
     * just show
     */
    public void showLoading() {

        if (!resumed) {
            return;
        }

        // One dialog instance is kept and reused; the isAdded check stops repeated calls from
        // showing the same fragment twice.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDiaFrg();
        }
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(getFragmentManager(), "loadingfrag");
        }
    }

    public void hideLoading() {
        if (!resumed) {
            // After onStop, the dialog is dismissed with state loss allowed, and only if it is
            // currently added.
            if (loadingDialog != null && loadingDialog.isAdded()) {
                loadingDialog.dismissAllowingStateLoss();
            }
            return;
        }
        if (loadingDialog != null && appContext != null && activity != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * create fragment view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView must assign rootView first, because findViewById below reads it and initView
        // or initData may call it.
        rootView = createView(inflater);
        initView();
        initData();
        return rootView;
    }

    public FragmentManager getSupportFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    /**
     * Only usable after onCreateView; before then rootView is null and this throws
     * NullPointerException.
     */
    public View findViewById(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * abstract create fragment view
     */
    public abstract View createView(LayoutInflater inflater);

    /**
     * abstract initViews
     */
    public abstract void initView();

    /**
     * abstract initDatas
     */
    public abstract void initData();

    /**
     * abstract load datas
     */
    public abstract void loadData();

    /**
     * load datas after loadData, for subclasses that need it
     */
    public void onLoadData() {
    }

    /**
     * abstract release resources
     */
    public abstract void releaseResources();

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so a parceled instance carries no fragment state.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
