/*
 * Shows a modal permission prompt whose message is rendered as HTML with clickable web links, plus
 * setting and cancel buttons. showPermissionDialog inflates the layout, has createDialog show and
 * size the window, then wires up the message and both buttons. Each button dismisses the dialog
 * before calling its ButtonListener method.
 */
package com.obdera.med.exam.bank.app.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;

/**
 * 权限提示
 */
public class PermissionDialog {
    public interface ButtonListener {
        /**
         * 点击设置按钮后回调
         */
        void onSettingClick();

        /**
         * 点击取消按钮后回调
         */
        void onCancelClick();
    }

    /**
     * 弹出权限提示弹框
     *
     * @param mContext
     * @param msg       提示信息
     * @param listener  按钮回调
     * @param callback  文字链接回调
     */
    public static void showPermissionDialog(final Context mContext, String msg, final ButtonListener listener, final LinkCallback callback) {
        // A null context ends the call with no dialog and no callbacks.
        if (mContext == null) {
            return ;
        }
        View view = View.inflate(mContext,
                R.layout.permission_view_dialog_tourist, null);
        final Dialog dialog = createDialog(view, mContext);
        if (dialog == null) {
            return ;
        }
        // With back-key cancel off here and outside touches off in createDialog, the two buttons
        // are the way the prompt closes.
        dialog.setCancelable(false);

        //富文本及点击链接设置
        TextView textView=(TextView)view.findViewById(R.id.tv_msg);
        // The wrapper checks callback for null, so a null callback turns link clicks into no-ops.
        HtmlTextHelper.setLinkText(textView, msg, new LinkCallback() {
            @Override
            public void onLinkClick(String url) {
                if (callback != null) {
                    callback.onLinkClick(url);
                }
            }
        });

        // 设置
        view.findViewById(R.id.tv_setting).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            // Dismissing first means the listener runs with the prompt already
                            // gone.
                            dialog.dismiss();
                        }
                        if (listener != null){
                            listener.onSettingClick();
                        }
                    }
                });
        // 取消
        view.findViewById(R.id.tv_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (listener != null){
                           listener.onCancelClick();
                        }
                    }
                });
    }

    private static Dialog createDialog(View view, Context mContext) {
        final Dialog dialog = new AlertDialog.Builder(mContext).create();
        // The dialog is shown before its window is configured, and the inflated view is installed
        // as the window content afterwards.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Width is three quarters of the display width, e.g. 1080 px gives 810 px.
        lp.width = (dm.widthPixels * 3) / 4;
        window.setBackgroundDrawableResource(R.color.white);
        window.setContentView(view);
        return dialog;
    }
}
