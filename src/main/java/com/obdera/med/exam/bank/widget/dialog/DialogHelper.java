package com.obdera.med.exam.bank.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 持有当前的提示对话框, 以便在别处关闭它
 */
public class DialogHelper {
	private static Dialog dialog;

	public static Dialog getDialog(Context context) {
		if (dialog == null || dialog.getContext() != context) {
			dialog = new Dialog(context);
		}
		return dialog;
	}
}
