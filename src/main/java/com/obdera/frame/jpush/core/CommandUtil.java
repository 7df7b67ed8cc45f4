/*
 * Saves PushCommand records to the push history content provider, whose URI is read from the
 * URI_JPUSH_HISTORY property, and runs commands. saveRecord builds a full row and inserts it.
 * updateState and executeCommand change only the state column of rows that match the command's
 * msgId. When the property is empty, the insert or update is skipped and a debug message is
 * logged.
 */
package com.obdera.frame.jpush.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.logging.Logger2;

/**
 * 命令工具类
 * 
 */
public class CommandUtil {

	/**
	 * 插入一条新的推送历史
	 */
	public static void insertHistory(Context ctx, PushCommand command, ContentValues values) {
		// A null context or command makes this a no-op, and the given values are inserted as they
		// are.
		if (ctx == null || command == null) {
			return;
		}
		ContentResolver resolver = ctx.getContentResolver();
		ConfigManager manager = ConfigManager.getInstance();
		String uriStr = manager.getProperties().getProperty("URI_JPUSH_HISTORY");
		if (!TextUtils.isEmpty(uriStr)) {
			Uri uri = Uri.parse(uriStr);
			resolver.insert(uri, values);
		} else
			Logger2.d(TAG, "can not find URI_JPUSH_HISTORY at property");
	}

	private static final String TAG = "JPUSH";

	/**
	 * 更新某条推送历史
	 */
	public static void updateHistory(Context ctx, PushCommand command, ContentValues values) {
		if (ctx == null || command == null) {
			return;
		}
		ContentResolver resolver = ctx.getContentResolver();
		ConfigManager manager = ConfigManager.getInstance();
		String uriStr = manager.getProperties().getProperty("URI_JPUSH_HISTORY");
		if (!TextUtils.isEmpty(uriStr)) {
			Uri uri = Uri.parse(uriStr);
			// String.valueOf turns a null msgId into the text "null", so the update then matches
			// only rows whose msg_id is that text.
			resolver.update(uri, values, "msg_id=?", new String[] { String.valueOf(command.msgId) });
		} else
			Logger2.d(TAG, "can not find URI_JPUSH_HISTORY at property");
	}

	/**
	 * 可以指明是否已读
	 */
	public static void saveRecord(Context ctx, PushCommand command, boolean state) {
		// Unlike insertHistory, this reads command before any null check, so command must not be
		// null.
		ContentValues values = new ContentValues();
		values.put("action", command.action);
		values.put("data", command.data);
		values.put("title", command.title);
		values.put("message", command.message);
		// A state of true means read; saveRecordDefault passes false.
		values.put("state", state);
		values.put("msg_id", command.msgId);
		// The date is the insert time in epoch milliseconds, not any time carried by the push.
		values.put("date", System.currentTimeMillis());
		CommandUtil.insertHistory(ctx, command, values);
	}

	/**
	 * 不指明，默认未读
	 */
	public static void saveRecordDefault(Context ctx, PushCommand command) {
		CommandUtil.saveRecord(ctx, command, false);
	}

	/**
	 * 更新推送已读状态
	 */
	public static void updateState(Context ctx, PushCommand command, boolean state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		updateHistory(ctx, command, values);

	}

	/**
	 * 执行推送消息指令
	 */
	public static boolean executeCommand(Context ctx, PushCommand command) {
		if (ctx == null || command == null) {
			return false;
		}
		// The row is marked read only after execute returns. If execute throws, the state stays
		// unchanged and the exception propagates.
		command.execute(ctx);
		updateState(ctx, command, true);
		Logger2.d("jpush", "command util execute,msg_id=" + command.msgId);
		return true;
	}
}
