/*
 * Static helpers that configure Android dialogs without showing them. Progress dialogs come back
 * ready to show, while the alert helpers return a Builder so callers can add more before creating
 * it. The dismiss and cancel helpers close a dialog only when it exists and is showing.
 */
package com.obdera.frame.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.obdera.frame.device.StringUtils;

/**
 * 弹出框工具类
 *
 */
public class DialogUtils {

	/**
	 * 不确定进度的进度框，可取消
	 */
	public static ProgressDialog createProgressDialog(Context context,
			String progressMessage) {
		// Spinner style with setIndeterminate(true) gives an endless animation with no numeric
		// progress, so setProgress has no visible effect.
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(progressMessage);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	/**
	 * 确定进度的进度框
	 */
	public static ProgressDialog createHorizontalProgressDialog(Context context,
																String progressMessage) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(progressMessage);
		// A max of 100 lets callers pass percentages directly; for example, setProgress(40) fills
		// 40% of the bar.
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		return progressDialog;
	}
	
	/**
	 * A null dialog or one that is not showing is left alone, so this can be called repeatedly
	 * without error.
	 */
	public static void dismissDialog(ProgressDialog mProgressDialog) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public static AlertDialog.Builder createAlertDialog(Context context,
	        String title, String msg, boolean setPositiveButton,
	        boolean setNegativeButton) {

	    AlertDialog.Builder AlertDialognew = new AlertDialog.Builder(context);
	    
	    // An empty or missing title or message is skipped, and the dialog simply has no such
	    // section.
	    if (StringUtils.isNotEmpty(title)) {
	        AlertDialognew.setTitle(title);
	    }
	    
	    if (StringUtils.isNotEmpty(msg)) {
	        AlertDialognew.setMessage(msg);
	    }

	    if (setPositiveButton) {
	        // A null listener means the button only closes the dialog when pressed.
	        AlertDialognew.setPositiveButton("确定", null);
	    }
	    if (setNegativeButton) {
	        AlertDialognew.setNegativeButton("确定", null);
	    }
	    return AlertDialognew;
	}

	public static AlertDialog.Builder createAlertDialog(Context context,
	        String title, String msg) {

	    AlertDialog.Builder AlertDialognew = new AlertDialog.Builder(context);
	    
	    if (StringUtils.isNotEmpty(title)) {
	        AlertDialognew.setTitle(title);
	    }
	    
	    if (StringUtils.isNotEmpty(msg)) {
	        AlertDialognew.setMessage(msg);
	    }
	    return AlertDialognew;
	}

	/**
	 * cancel() also fires any cancel listener, unlike dismiss().
	 */
	public static void cancelDialog(AlertDialog AlertDialognew) {
		if (AlertDialognew != null && AlertDialognew.isShowing()) {
			AlertDialognew.cancel();
		}
	}

}
