/*
 * UI helpers. getDrawable and getText read from BaseApplication.mContext, so they need the
 * application to have been created.
 */
package com.obdera.frame.device;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.TouchDelegate;
import android.view.View;

import com.obdera.frame.activity.BaseApplication;

/**
 * 资源与界面辅助
 */
public class ResourceUtil {

	/**
	 * Toast只能在有Looper的线程上显示
	 */
	public static boolean canShowToast() {
		// Returns false on a worker thread that has no Looper.
		return Looper.myLooper() != null;
	}

	public static Drawable getDrawable(int resId) {
		return BaseApplication.mContext.getResources().getDrawable(resId);
	}

	public static CharSequence getText(int resId) {
		return BaseApplication.mContext.getResources().getText(resId);
	}

	/**
	 * 扩大控件的点击区域（上、下、左、右各扩展的像素）
	 */
	public static void expandViewTouchArea(final View view, final int top, final int bottom,
			final int left, final int right) {
		// The view must already have a View parent. post defers the work until after layout, so
		// getHitRect sees real bounds; a hit rect of 100,100-140,140 with 10 on each side becomes
		// 90,90-150,150. A parent holds only one TouchDelegate, so calling this for a second child
		// of the same parent replaces the first.
		final View parent = (View) view.getParent();
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect rect = new Rect();
				view.getHitRect(rect);
				rect.top -= top;
				rect.bottom += bottom;
				rect.left -= left;
				rect.right += right;
				parent.setTouchDelegate(new TouchDelegate(rect, view));
			}
		});
	}
}
