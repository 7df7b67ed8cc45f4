/*
 * Shows the dialog that comes before answering starts, with a start button and a close button that
 * both report to StartExamListener. onAttach keeps the activity, and onCreateDialog inflates
 * view_exam_start into a dialog using that context. onActivityCreated then wires the buttons and
 * picks the start text from the "paperOrPointMode" argument. onResume installs a back-key handler.
 * The listener must be set before the user can press anything, because every handler calls it
 * directly.
 */
package com.obdera.med.exam.bank.exam.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;

/**
 * 开始答题开始考试对话框fragment
 */
@SuppressLint("ValidFragment")
public class StartExamDialogFragment extends DialogFragment {

    /**
     * Set in onAttach; onCreateDialog builds the dialog with it.
     */
    private Context context;
    private StartExamListener listener;
    /**
     * Must be set through setDuration before onActivityCreated() runs, or the paper-mode text shows 0 minutes.
     */
    private long durationMinutes;// 考试时长
    private String modeKey;
    private View dialogView;
    private TextView startButton;
    private ImageView closeButton;

    /**
     * 设置考试时长
     * @param durationMinutes
     */
    public void setDuration(long durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL with a full-screen no-title theme; onCreateDialog() then replaces the dialog
        // with one in exam_dialog_style.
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

        // dialogView is inflated here, and onActivityCreated() looks up the buttons in it, so onCreateDialog() has to run
        // before onActivityCreated().
        dialogView = View.inflate(context, R.layout.view_exam_start, null);
        final Dialog startDialog = new Dialog(context,
                R.style.exam_dialog_style);
        startDialog.setContentView(dialogView);

        // A touch outside does nothing, so only the two buttons or the back key leave the dialog.
        startDialog.setCanceledOnTouchOutside(false);
        return startDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On back-key release the host is told to close. Returning false leaves the key to the
        // dialog's default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    //按了是返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        listener.onCloseClick();
                    }
                }
                return false;
            }

        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        startButton = (TextView) dialogView.findViewById(R.id.tv_start_exam);
        closeButton = (ImageView) dialogView.findViewById(R.id.iv_close);
        // The argument must be present, because equals is called on it. Only "paper_do_question"
        // shows the duration; any other value shows the generic start text.
        modeKey = getArguments().getString("paperOrPointMode");

        if (modeKey.equals("paper_do_question")) {
            // For example, a duration of 90 shows "考试时长90分钟，请抓紧作答".
            startButton.setText("考试时长" + durationMinutes + "分钟，请抓紧作答");
        } else {
            startButton.setText("GO开始做题");
        }

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), so the host reacts while the dialog is still
                // attached.
                listener.onStartClick();
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing takes the same route as the back key: the host gets onCloseClick, and
                // then the dialog is dismissed.
                listener.onCloseClick();
                dismiss();
            }
        });
    }

    /**
     * 设置事件监听器
     * @param listener
     */
    public void setListener(StartExamListener listener) {
        this.listener = listener;
    }

    /**
     * Start and close callbacks; close fires from the close button and from the back key.
     */
    public interface StartExamListener {
        void onStartClick();
        void onCloseClick();
    }

}
