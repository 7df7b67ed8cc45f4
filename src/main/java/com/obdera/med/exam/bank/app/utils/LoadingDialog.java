/*
 * Modal progress dialog showing an animated loading icon with a message. The constructors only
 * record the message, taken from a string or a resource id, and the cancelable flag. onCreate then
 * inflates the layout, starts the frame animation and applies both values when the dialog is first
 * created.
 */
package com.obdera.med.exam.bank.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;

/**
 * 自定义进度条
 */
public class LoadingDialog extends Dialog {
    private ImageView tipsIcon;
    private TextView tipsMsg;
    private String message;
    private boolean cancelable;
    private AnimationDrawable loadingAnim;

    /**
     * 默认可取消
     *
     */
    public LoadingDialog(Context context, int msgId, int zIndex) {
        // zIndex is passed to Dialog as its theme resource id; the constructors without a flag
        // default to cancelable.
        super(context, zIndex);
        cancelable = true;
        message = context.getResources().getString(msgId);
    }

    public LoadingDialog(Context context, int msgId, int zIndex, boolean cancelable) {
        super(context, zIndex);
        message = context.getResources().getString(msgId);
        this.cancelable = cancelable;
    }

    public LoadingDialog(Context context, String message, int zIndex) {
        super(context, zIndex);
        cancelable = true;
        this.message = message;
    }

    public LoadingDialog(Context context, String message, int zIndex, boolean cancelable) {
        super(context, zIndex);
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_custom_dialog);
        tipsIcon = (ImageView) this.findViewById(R.id.tips_icon);
        tipsMsg = (TextView) this.findViewById(R.id.tips_msg);
        tipsIcon.setImageResource(R.drawable.loading_anim);
        // The loading_anim drawable must be an AnimationDrawable or this cast fails; starting it
        // here runs the animation while the dialog is shown.
        loadingAnim = (AnimationDrawable) tipsIcon.getDrawable();
        loadingAnim.start();
        tipsMsg.setText(message);
        this.setCancelable(cancelable);
    }
}
