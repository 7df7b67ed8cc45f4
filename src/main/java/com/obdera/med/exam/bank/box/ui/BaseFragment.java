package com.obdera.med.exam.bank.box.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.o;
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

    boolean resumed = true;

    /**
     * marks the fragment inactive, used for loading
     */
    @Override
    public void k() {
        resumed = false;
        super.k();
    }

    @Override
    public void j() {
        resumed = true;
        super.j();
    }

    @Override
    public void d(Bundle savedInstanceState) {
        loadData();
        super.d(savedInstanceState);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        activity = (MyBaseActivity) v();
        appContext = v().getApplicationContext();
        super.a(savedInstanceState);
    }

    /**
     * just show
     */
    public void showLoading() {

        if (!resumed) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDiaFrg();
        }
        if (!loadingDialog.F()) {
            loadingDialog.a(C(), "loadingfrag");
        }
    }

    public void hideLoading() {
        if (!resumed) {
            return;
        }
        if (loadingDialog != null && appContext != null && activity != null) {
            loadingDialog.c();
        }
    }

    /**
     * create fragment view
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createView(inflater);
        initView();
        initData();
        return rootView;
    }

    public o getSupportFragmentManager() {
        return activity.k();
    }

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
     * abstract release resources
     */
    public abstract void releaseResources();

    @Override
    public void V() {
        releaseResources();
        super.V();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
