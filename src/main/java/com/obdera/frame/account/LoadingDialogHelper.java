/*
 * Keeps one shared LoadingDialog in a static field. show cancels any open dialog before creating a
 * new one with the tip text, and dismiss cancels and clears it. Both cast the context to Activity
 * and do nothing while it is finishing.
 */
package com.obdera.frame.account;

import android.app.Activity;
import android.content.Context;

import com.obdera.frame.widget.LoadingDialog;

/**
 * LoadingDialog辅助类
 */
public abstract class LoadingDialogHelper {

	public static LoadingDialog dialog;

	public static void show(Context context, String tips) {
		if (context != null) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				if (dialog != null) {
					dialog.cancel();
				}
				dialog = new LoadingDialog(context);
				dialog.show();
				dialog.setMessage(tips);
			}
		}
	}

	public static void dismiss(Context context) {
		if (context != null && dialog != null) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				dialog.cancel();
				dialog = null;
			}

		}
	}

	public interface LoadingCallback {
		void onConfirm();

		void onCancel();
	}
}
