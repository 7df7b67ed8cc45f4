/*
 * A Dialog created with a fixed style resource whose subclasses can size and place its window.
 * setFullWidth reads the display width and passes it to applyWindowParams, which writes the width
 * and gravity, full opacity and a half dim into the window attributes, and lets outside touches
 * cancel the dialog.
 */
package com.obdera.frame.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.obdera.R2;

/**
 * 中心显示的对话框
 *
 */
public class CenteredDialog extends Dialog {

	public CenteredDialog(Context context) {
		super(context, R2.Style.LoadingDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void setFullWidth() {
		int width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		this.applyWindowParams(width, Gravity.CENTER);
	}

	protected void applyWindowParams(int width, int gravity) {
		Window dialogWindow = getWindow();
		// The current attributes are read first so that fields not set here keep their values when
		// written back.
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = width;
		params.gravity = gravity;
		params.alpha = 1.0f;
		params.dimAmount = 0.5f;
		dialogWindow.setAttributes(params);
		this.setCanceledOnTouchOutside(true);
	}

}
