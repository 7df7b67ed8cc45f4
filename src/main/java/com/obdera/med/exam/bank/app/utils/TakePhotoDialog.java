/*
 * A dialog holding three text views from view_takephoto, exposed as public fields so callers can
 * attach their own click handlers. On each show, the root layout is stretched to the full screen
 * width.
 */
package com.obdera.med.exam.bank.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;

public class TakePhotoDialog extends Dialog {
    public TextView takePhotoView;
    public TextView takeImgView;
    public TextView cancelView;

    private LinearLayout rootView;
    Context context;

    public TakePhotoDialog(Context context) {
        super(context);
        this.context = context;
    }

    public TakePhotoDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public TakePhotoDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_takephoto);
        // These fields stay null until onCreate runs, which Dialog does during the first show, so
        // listeners must be set after show.
        takePhotoView = (TextView) findViewById(R.id.take_photo);
        takeImgView = (TextView) findViewById(R.id.take_img);
        cancelView = (TextView) findViewById(R.id.cancel);
        rootView = (LinearLayout) findViewById(R.id.rootView);
    }

    @Override
    public void show() {
        // super.show must come first because it triggers onCreate, which assigns rootView. The
        // cast needs rootView's parent to supply FrameLayout params.
        super.show();
        android.widget.FrameLayout.LayoutParams magTagLayout = (FrameLayout.LayoutParams) rootView
                .getLayoutParams();
        magTagLayout.width = ScreenUtils.getScreenSize(context)[0];
        rootView.setLayoutParams(magTagLayout);
    }
}
