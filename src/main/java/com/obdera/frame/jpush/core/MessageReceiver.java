/*
 * Handles JPush broadcasts. Received messages and notifications are parsed into a PushMsg and
 * stored as unread. An opened notification is reported to JPush, parsed and dispatched. A
 * boot-completed broadcast initialises JPush again. Registration id, connection change and rich
 * push callbacks are read or ignored with no further effect.
 */
package com.obdera.frame.jpush.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.obdera.frame.jpush.model.PushMsg;

/**
 * 接收JPush广播 处理收到的推送消息
 * 
 */
public class MessageReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			// buildMessage returns null when the bundle has no message id; such a push is not stored.
			PushMsg msg = PushDispatcher.buildMessage(bundle, msgId);
			if (msg != null)
				MessageHistory.save(context, msg, false);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			// Notifications take the same path as custom messages, so both end up in the same
			// history store.
			PushMsg msg = PushDispatcher.buildMessage(bundle, msgId);
			if (msg != null)
				MessageHistory.save(context, msg, false);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			// The report is made even when msgId is null. In that case buildMessage returns null
			// and dispatch returns false without opening anything.
			JPushInterface.reportNotificationOpened(context, msgId);
			PushMsg msg = PushDispatcher.buildMessage(bundle, msgId);
			PushDispatcher.dispatch(context, msg);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			// 不处理
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		} else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			// After a reboot, JPush is initialised again here from the receiver's context.
			JPushInterface.init(context);
		}
	}
}
