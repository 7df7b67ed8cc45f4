package com.obdera.med.exam.bank.widget;

import android.content.Context;
import android.widget.Toast;

import com.obdera.med.exam.bank.app.utils.CustomToast;

/**
 * 分享结果提示: 带图标的提示
 */
public class ShareResultToast {

	public void show(Context context, int iconRes, String text) {
		CustomToast toast = CustomToast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setIcon(iconRes);
		toast.show();
	}
}
