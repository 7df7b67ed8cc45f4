/*
 * Static helpers that take the application-wide Context from BaseApplication.getInstance(). They
 * use it for dp and px conversion, layout inflation, resource lookup and starting activities.
 * startActivity and showToast use the current MyBaseActivity when there is one. Without it,
 * startActivity falls back to the application context and showToast does nothing.
 */
package com.obdera.med.exam.bank.box.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.med.exam.bank.box.ui.MyBaseActivity;

/**
 * app工具类
 */
public class AppUtils {

	/**
	 * 获得程序全局上下文
	 *
	 * @return
	 */
	public static Context getAppContext() {
		return BaseApplication.getInstance();
	}
	
	/**
	 * dp转换为 px
	 *
	 * @return
	 */
	public static int dpToPx(int dp){
		// Adds 0.5 before the int cast to round to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, which casts to 5.
		return (int)(dp * getAppContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * px转换为 dp
	 *
	 * @return
	 */
	public static int pxToDp(int px){
		// Uses the same rounding in the other direction. For example, 5 px at density 1.5 gives
		// 3.33 + 0.5 = 3.83, which casts to 3.
		return (int)(px / getAppContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 由layout文件得到view
	 *
	 * @param layout
	 * @return
	 */
	public static View inflateLayout(int layout){
		// With a null parent, the root view is not attached, and the layout_ attributes of the
		// root in the XML are not applied.
		return LayoutInflater.from(getAppContext()).inflate(layout, null);
	}
	
	/**
	 * 获得Resources
	 *
	 * @return
	 */
	public static Resources getResources(){
		return getAppContext().getResources();
	}
	
	/**
	 * 获得String
	 *
	 * @return
	 */
	public static String getString2(int id){
		return getResources().getString(id);
	}
	
	/**
	 * 获得StringArray
	 *
	 * @return
	 */
	public static String[] getStringArray2(int id){
		return getResources().getStringArray(id);
	}
	
	/**
	 * 获得Dimension
	 *
	 * @return
	 */
	public static int getDimensionPixelSize2(int id){
		return getResources().getDimensionPixelSize(id);
	}
	
	/**
	 * 获得Drawable
	 *
	 * @return
	 */
	public static Drawable getDrawable2(int id){
		return getResources().getDrawable(id);
	}
	
	/**
	 * 获得Color
	 *
	 * @return
	 */
	public static int getColor2(int id){
		return getResources().getColor(id);
	}
	
	/**
	 * 获得ColorStateList
	 *
	 * @return
	 */
	public static ColorStateList getColorStateList2(int id){
		return getResources().getColorStateList(id);
	}
	
	/**
	 * 跳转Activity
	 * 
	 * @param intent
	 */
	public static void startActivity(Intent intent){
		// Starting from the current activity keeps the new screen in that activity's task.
		MyBaseActivity activity = MyBaseActivity.getCurrentActivity();
		if (activity != null) {
			activity.startActivity(intent);
		} else {
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
			// and the platform throws without it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getAppContext().startActivity(intent);
		}
	}
	
	/**
	 * 显示Toast
	 * 
	 * @param string
	 */
	private static void showToast(String string){
		// Without a current activity the message is dropped rather than shown through the
		// application context.
		MyBaseActivity activity = MyBaseActivity.getCurrentActivity();
		if (activity != null) {
			Toast.makeText(activity, string, Toast.LENGTH_LONG).show();
		}
	}
	
}
