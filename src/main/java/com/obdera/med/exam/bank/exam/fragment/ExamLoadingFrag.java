/*
 * Loading overlay that inflates a spinner image and a message line and runs the spinner's frame
 * animation, starting it again each time the fragment starts.
 */
package com.obdera.med.exam.bank.exam.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;

/**
 * 描述:加载中蒙板
 */

public class ExamLoadingFrag extends Fragment {
    private ImageView spinnerView;
    private AnimationDrawable frameAnimation;
    private TextView messageView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_progress, container, false);
        spinnerView = (ImageView) rootView.findViewById(R.id.iv);
        messageView = (TextView) rootView.findViewById(R.id.tv_dialog_msg);
        // The image's drawable in the layout has to be an AnimationDrawable, or this cast throws.
        frameAnimation = (AnimationDrawable) spinnerView.getDrawable();
        frameAnimation.start();
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Started again on each onStart so a stopped and restarted overlay animates; start has no
        // effect on an AnimationDrawable that is already running.
        frameAnimation = (AnimationDrawable) spinnerView.getDrawable();
        frameAnimation.start();
    }

    /**
     * messageView is bound in onCreateView, so this works only after the view exists.
     */
    public void setMessage(String message){
        messageView.setText(message);
    }
}
