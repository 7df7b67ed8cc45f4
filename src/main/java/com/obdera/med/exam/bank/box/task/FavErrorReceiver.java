/*
 * Base receiver that turns the sync service's status broadcasts into typed callbacks: onReceive
 * reads the status and count extras and dispatches to the matching abstract method. Subclasses
 * call register to listen for ACTION_ERROR_FAV and unregister when done.
 */
package com.obdera.med.exam.bank.box.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 同步收藏和错题的接收器
 * 在需要的地方注册和注销接收器
 *
 */
public abstract class FavErrorReceiver extends BroadcastReceiver {

	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing status defaults to 0, which matches no case, so the intent is ignored; a
		// missing count defaults to 0.
		int type = intent.getIntExtra(GetErrorCollectService.EXTRA_STATUS, 0);
		int counts = intent.getIntExtra(GetErrorCollectService.EXTRA_COUNTS, 0);
		switch (type) {
		case GetErrorCollectService.STATUS_COLLECT_SUCCESS:
			onCollectDone(counts);
			break;
		case GetErrorCollectService.STATUS_COLLECT_FAILED:
			onCollectFailed(counts);
			break;

		case GetErrorCollectService.STATUS_ERROR_SUCCESS:
			onErrorDone(counts);
			break;
		case GetErrorCollectService.STATUS_ERROR_FAILED:
			onErrorFailed(counts);
			break;
		}

	}

	/** 错题更新成功 */
	public abstract void onErrorDone(int counts);

	/** 错题更新失败 */
	public abstract void onErrorFailed(int counts);

	/** 收藏更新成功 */
	public abstract void onCollectDone(int counts);

	/** 收藏更新失败 */
	public abstract void onCollectFailed(int counts);

	/** 同步开始 */
	public abstract void onSyncStart();

	/**
	 * 注册接收器
	 * 
	 * @param context
	 */
	public void register(Context context) {
		IntentFilter filter = new IntentFilter(GetErrorCollectService.ACTION_ERROR_FAV);
		context.registerReceiver(this, filter);

	}

	/**
	 * 取消注册接收器
	 * 
	 * @param context
	 */
	public void unregister(Context context) {
		// Needs a matching earlier register, since Android throws IllegalArgumentException for a
		// receiver that is not registered.
		context.unregisterReceiver(this);
	}

}
