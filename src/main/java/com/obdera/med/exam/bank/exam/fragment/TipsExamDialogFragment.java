/*
 * Shows a tip dialog about answering several questions at once. It has a checkbox and a confirm
 * button. onAttach keeps the activity, onCreateDialog inflates exam_more_question_dailog into a
 * dialog, and onActivityCreated finds the views and wires the confirm button. Confirm stores
 * whether the tip should appear again and then closes. The back key closes the dialog without
 * touching the stored setting.
 */
package com.obdera.med.exam.bank.exam.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;

/**
 * 一次答多题提示对话框
 */
public class TipsExamDialogFragment extends DialogFragment {

    /**
     * Holds the attaching activity; onCreateDialog() needs it to build the dialog.
     */
    private Context context;
    private View dialogView;
    private CheckBox checkBox;
    private TextView confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL; the dialog built in onCreateDialog uses exam_dialog_style
        // anyway.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialogView = View.inflate(context, R.layout.exam_more_question_dailog, null);
        final Dialog startDialog = new Dialog(context,
                R.style.exam_dialog_style);
        startDialog.setContentView(dialogView);

        // A touch outside does nothing; only confirm or the back key closes the dialog.
        startDialog.setCanceledOnTouchOutside(false);
        return startDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Back-key release dismisses the dialog directly and leaves the stored tip setting
        // unchanged.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    //按了是返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        dismiss();
                    }
                }
                return false;
            }

        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // dialogView comes from onCreateDialog, which runs before this method, so the lookups find
        // the inflated views.
        checkBox = (CheckBox) dialogView.findViewById(R.id.pw_show_img);
        confirmButton = (TextView) dialogView.findViewById(R.id.ok_tv);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored flag is the inverse of the checkbox: checked stores false and
                // unchecked stores true, and the value is written on every confirm.
                if (checkBox.isChecked())
                    AppPrefs.getInstance2().setMoreTipsShow(false);
                else
                    AppPrefs.getInstance2().setMoreTipsShow(true);

                dismiss();
            }
        });
    }


}
