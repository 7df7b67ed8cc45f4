/*
 * Builds a two-button dialog whose title, body, button labels, colours and button visibility are
 * staged through setters before it is shown and then applied to the views in onActivityCreated.
 * onCreateDialog inflates the layout into a Dialog and positions its window, and onStart stretches
 * it to the display width. A button tap calls the matching listener method and then dismisses, and
 * every dismissal calls onCancel, so one tap reports both a click and a cancel. All of these paths
 * call the listener, so setListener has to run before the dialog is shown.
 */
package com.obdera.med.exam.bank.exam.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.utils.ScreenUtils;

/**
 * 类描述：基础Dialog，根据需求自行设置
 */
public class ExamBaseDialogFragment extends DialogFragment {
    /**
     * Package-private; set by setListener, and setOnDialogActionListener reaches the same field
     * through it.
     */
    ExamBaseDialogFragment.OnDialogActionListener listener;
    private Context context;
    private View dialogView;
    private String title, content, leftText, rightText;
    private Resources resources;
    private TextView titleView, contentView, leftButton, rightButton;
    private View dividerLine;
    /**
     * Starts false, so unless setCancelOnTouchOutside(true) runs before onCreateDialog, touches
     * outside do not close the dialog.
     */
    private boolean cancelOnTouchOutside;
    private boolean hideLeftFlag, hideRightFlag;
    private SpannableString spannableContent;
    /**
     * Colour resource ids; zero means keep the layout's colour, which is why the setters ignore
     * zero and onActivityCreated skips it.
     */
    private int titleColor, contentColor, leftColor, rightColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen no-title theme is applied at creation. The dialog built in onCreateDialog() still
        // uses its own style.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for onCreateDialog, which runs after attach and inflates the layout with this
        // activity.
        context = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width becomes the display width in pixels; height keeps whatever the window attributes
        // already hold.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the one after a button tap, so the listener also gets
        // onCancel after onLeftClick or onRightClick.
        listener.onCancel();
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = View.inflate(context, R.layout.question_base_dialog, null);
        Dialog dialog = new Dialog(context, R.style.exam_dialog_style);
        dialog.setContentView(dialogView);
        // The stored cancelOnTouchOutside flag is applied a few lines below, and that later call
        // decides the behaviour.
        dialog.setCanceledOnTouchOutside(true);
        int[] site = ScreenUtils.getScreenSize(context);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.x = 0;
        // x stays zero and y takes the second value returned by ScreenUtils.getScreenSize; how
        // that offset places the window depends on the gravity of the dialog style.
        params.y = site[1];
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * 设置点击对话框外部是否可以关闭对话框
     *
     * @param b boolean
     */
    public void setCancelOnTouchOutside(boolean b) {
        // Read only in onCreateDialog, so it has to be set before the dialog is shown; a later
        // call does not change a dialog already created.
        cancelOnTouchOutside = b;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on each resume. Releasing back calls onCancel and returns false, so the dialog
        // still handles the key, and if it is cancelable it closes and onDismiss calls onCancel a
        // second time.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    listener.onCancel();
                }
                return false;
            }
        });
    }

    /**
     * 在这里初始化控件并设置内容
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // dialogView already exists because onCreateDialog runs before this step; all staged
        // values are applied only here, so setters called after the dialog appears do not update
        // it.
        resources = getResources();
        titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
        contentView = (TextView) dialogView.findViewById(R.id.dialog_content);
        leftButton = (TextView) dialogView.findViewById(R.id.dialog_bottom_left_btn);
        rightButton = (TextView) dialogView.findViewById(R.id.dialog_bottom_right_btn);
        dividerLine = dialogView.findViewById(R.id.left_right_line);
        //设置标题
        titleView.setText(title);
        if (titleColor != 0) {
            // getColor expects a colour resource id such as an R.color value, so the setters must
            // be given ids, not packed colour values.
            titleView.setTextColor(resources.getColor(titleColor));
        }
        //设置内容，文字内容为空时使用SpannableString
        if (StringUtils.isEmpty(content)) {
            contentView.setText(spannableContent);
        } else {
            contentView.setText(content);
        }

        if (contentColor != 0) {
            contentView.setTextColor(resources.getColor(contentColor));
        }
        leftButton.setText(leftText);
        if (leftColor != 0) {
            leftButton.setTextColor(resources.getColor(leftColor));
        }
        rightButton.setText(rightText);
        if (rightColor != 0) {
            rightButton.setTextColor(resources.getColor(rightColor));
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs while the dialog is still showing; dismiss then leads to
                // onDismiss and onCancel.
                listener.onLeftClick();
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick();
                dismiss();
            }
        });

        // Hiding either button also hides the divider between them, and with both hidden the
        // divider stays gone.
        if (hideRightFlag) {
            rightButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
        if (hideLeftFlag) {
            leftButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
    }

    /**
     * 设置按钮的点击事件
     *
     * @param listener 在Activity中直接new一个即可
     * @return 将参数绑定Dialog
     */
    public ExamBaseDialogFragment setListener(final ExamBaseDialogFragment.OnDialogActionListener listener) {
        // Returns this so setup calls can be chained before show.
        this.listener = listener;
        return this;
    }

    public ExamBaseDialogFragment setOnDialogActionListener(ExamBaseDialogFragment.OnDialogActionListener listener) {
        return setListener(listener);
    }

    /**
     * 用来设置标题样式内容
     *
     * @param title      标题的内容
     * @param titleColor title的颜色ColorId
     */
    public void setTitle(String title, int titleColor) {
        this.title = title;
        // Zero is ignored rather than stored, so once a colour id is set, passing zero cannot
        // return it to the layout default.
        if (titleColor != 0) {
            this.titleColor = titleColor;
        }
    }

    /**
     * 用来设置内容样式
     *
     * @param content      内容
     * @param contentColor 内容的颜色Id
     */
    public void setContent(String content, int contentColor) {
        this.content = content;
        // Same zero rule; contentColor is shared with setSpannableContent, so whichever of the two
        // runs last decides the body colour.
        if (contentColor != 0) {
            this.contentColor = contentColor;
        }
    }

    public void setSpannableContent(SpannableString content, int contentColor) {
        this.spannableContent = content;
        if (contentColor != 0) {
            this.contentColor = contentColor;
        }
    }

    /**
     * 设置左边按钮的样式
     *
     * @param leftText      左边按钮的内容
     * @param leftTextColor 左边按钮的按钮颜色Id
     */
    public void setLeftButton(String leftText, int leftTextColor) {
        this.leftText = leftText;
        if (leftTextColor != 0) {
            leftColor = leftTextColor;
        }
    }

    /**
     * 设置右边按钮的样式
     *
     * @param rightText      右边按钮的内容
     * @param rightTextColor 右边按钮的ColorId
     */
    public void setRightButton(String rightText, int rightTextColor) {
        this.rightText = rightText;
        if (rightTextColor != 0) {
            rightColor = rightTextColor;
        }
    }

    /**
     * 设置左边按钮为不可见
     */
    public void hideLeftButton() {
        // Only sets a flag read in onActivityCreated; nothing clears it, so the button cannot be
        // shown again on this instance.
        hideLeftFlag = true;
    }

    /**
     * 设置右边按钮为不可见
     */
    public void hideRightButton() {
        hideRightFlag = true;
    }

    /**
     * 按钮点击事件监听
     */
    public interface OnDialogActionListener {
        void onLeftClick();

        void onRightClick();

        void onCancel();
    }

}
