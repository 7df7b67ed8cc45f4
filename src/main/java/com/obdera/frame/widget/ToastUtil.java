/*
 * Toast helpers whose overloads all end in one of the two showToast(context, …, duration) methods
 * or a showCenteredToast method. Each of these checks ResourceUtil.canShowToast() first and shows
 * nothing when it returns false. Overloads without a duration use Toast.LENGTH_SHORT, and the
 * showLongToast overloads use Toast.LENGTH_LONG.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.obdera.frame.device.ResourceUtil;

/**
 * Toast的显示类
 *
 */
public class ToastUtil {

	public static void showToast(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, CharSequence text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, CharSequence text) {
		showToast(context, text);
	}

	public static void show(Context context, int resId) {
		showToast(context, resId);
	}

	public static void showMessage(Context context, CharSequence text) {
		showToast(context, text);
	}

	public static void showMessage(Context context, int resId) {
		showToast(context, resId);
	}

	public static void showLongToast(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_LONG);
	}

	public static void showLongToast(Context context, CharSequence text) {
		showToast(context, text, Toast.LENGTH_LONG);
	}

	public static void showCenteredToast(final Context context, final CharSequence text) {
		if(ResourceUtil.canShowToast()) {
			Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			// Center gravity with zero x and y offsets places the toast in the middle of the
			// screen, not at its default bottom position.
			toast.setGravity(Gravity.CENTER, 0 ,0);
			toast.show();
		}
	}
	public static void showCenteredToast(final Context context, final int resId) {
		if(ResourceUtil.canShowToast()) {
			Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0 ,0);
			toast.show();
		}
	}

	/**
	 * 显示吐司
	 */
	public static void showToast(final Context context, final int resId,
			final int duration) {
		if (ResourceUtil.canShowToast()) {
			// resId must be a string resource id; the resource is resolved when the toast is
			// built.
			Toast.makeText(context, resId, duration).show();
		}
	}

	/**
	 * 显示吐司
	 */
	public static void showToast(final Context context,
			final CharSequence text, final int duration) {
		if (ResourceUtil.canShowToast()) {
			Toast.makeText(context, text, duration).show();
		}
	}

}
