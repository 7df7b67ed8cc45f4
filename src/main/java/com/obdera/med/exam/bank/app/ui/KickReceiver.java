package com.obdera.med.exam.bank.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.obdera.frame.analysis.WatchDog;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.utils.CommonUtils;

/**
 * WatchDog的下线广播: 在当前界面弹出提示, 确定后退出登录并打开登录界面
 */
public class KickReceiver extends BroadcastReceiver {
	private static KickReceiver registered;

	/** 在应用的Context上注册一次 */
	public static void register(Context context) {
		if (registered == null) {
			registered = new KickReceiver();
			context.getApplicationContext().registerReceiver(registered,
					new IntentFilter(WatchDog.ACTION_KICK));
		}
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		Activity top = ModelApplication.getInstance().getActivityManager().getTopActivity();
		if (!PageExtra.isLogin() || top == null || top.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(top).setTitle("提示")
				.setMessage(intent.getStringExtra(WatchDog.EXTRA_MESSAGE))
				.setCancelable(false)
				.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonUtils.logout(context);
						Intent login = new Intent(context, LoginActivity.class);
						login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(login);
					}
				}).show();
	}
}
