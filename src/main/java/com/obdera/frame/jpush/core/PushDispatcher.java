/*
 * Builds a PushMsg from a JPush bundle and, when a notification is opened, routes it by action to
 * a screen. parseMessage takes the title and content with notification fallbacks, then reads the
 * action from the extra JSON and the url, pushID, date, category, style, publisher and msg from
 * its nested data object. dispatch picks the web, open-app, update, text or short handler. It
 * opens the app for unknown actions, shows content detail when the action is empty, and then marks
 * the message read in MessageHistory. The ACTION_* strings are compared with the action taken from
 * the extra.
 */
package com.obdera.frame.jpush.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obdera.frame.jpush.model.PushMsg;
import com.obdera.frame.jpush.ui.MsgDetailActivity;
import com.obdera.frame.jpush.update.DownLoadDailog;
import com.obdera.frame.jpush.util.AppLauncher;
import com.obdera.frame.logging.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息的派发类
 * 
 */
public class PushDispatcher {
	/** 网页 */
	public static final String ACTION_WEB = "command_action_web";
	/** 打开应用 */
	public static final String ACTION_OPEN_APP = "command_action_open_app";
	/** 更新 */
	public static final String ACTION_UPDATE = "command_action_update";
	/** 带推送id的详情 */
	public static final String ACTION_TEXT = "command_action_text";
	/** 详情 */
	public static final String ACTION_SHORT = "command_action_short";

	/**
	 * 构建PushMsg
	 */
	public static PushMsg buildMessage(Bundle bundle, String msgId) {
		// A null msgId yields null, so callers skip storage for pushes without an id.
		if (bundle == null || msgId == null) {
			return null;
		}
		return parseMessage(bundle, msgId);
	}

	private static PushMsg parseMessage(Bundle bundle, String msgId) {
		PushMsg message = new PushMsg();
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		if (TextUtils.isEmpty(title)) {
			title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		}
		message.setPushTitle(title);
		String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		if (TextUtils.isEmpty(content)) {
			content = bundle.getString(JPushInterface.EXTRA_ALERT);
		}
		message.setPushContent(content);

		message.setMsgId(msgId);
		String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA, "");
		Log.e("test", "extraJson=" + extraJson);
		try {
			// If the extra or its data field is not a JSON object, the exception leaves the
			// action, url and pushID unset, while the title, content and msgId are already filled.
			JSONObject fullObject = new JSONObject(extraJson);
			String data = fullObject.optString("data");
			// data must be a JSON object or a string holding one. optString returns the nested
			// object's text, which is parsed again here, and a missing data field gives an empty
			// string that fails to parse.
			JSONObject object = new JSONObject(data);
			if (object != null) {
				// This optString call never returns null, so a missing action becomes an empty
				// string, which dispatch sends to the content detail screen.
				String action = fullObject.optString("action", "");
				if (action != null) {
					message.setAction(action);
				} else {
					message.setAction(PushDispatcher.ACTION_SHORT);
				}
				message.setUrl(object.optString("url", ""));
				message.setPushId(object.optString("pushID", ""));
				message.setPushDate(object.optString("pushDate", ""));
				message.setPushCategory(object.optString("pushCategory", ""));
				message.setCategoryName(object.optString("categoryName", ""));
				message.setPushStyle(object.optString("pushStyle", ""));
				message.setPublisher(object.optString("publisher", ""));
				message.setMsg(object.optString("msg", ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * 消息分发
	 */
	public static boolean dispatch(Context context, PushMsg message) {
		if (context == null || message == null) {
			return false;
		}
		String action = message.getAction();
		// An empty action means the extra had none or failed to parse; the content detail screen
		// is shown then.
		if (!TextUtils.isEmpty(action)) {
			if (action.equals(ACTION_WEB)) {
				openWebDetail(context, message);
			} else if (action.equals(ACTION_OPEN_APP)) {
				openApp(context);
			} else if (action.equals(ACTION_UPDATE)) {
				openDownloadDialog(context, message);
			} else if (action.equals(ACTION_TEXT)) {
				openDetailByPushId(context, message);
			} else if (action.equals(ACTION_SHORT)) {
				openDetailByContent(context, message);
			} else {
				// Unrecognised non-empty actions just launch the app.
				openApp(context);
			}
		} else {
			openDetailByContent(context, message);
		}
		// The message is marked read for every handled action, even when the handler started
		// nothing because a needed field was empty. For open-app and update actions, updateMessage
		// writes nothing.
		MessageHistory.updateMessageState(context, message, true);
		return true;
	}

	private static void openApp(Context context) {
		AppLauncher.launch(context);
	}

	/**
	 * 升级
	 */
	private static void openDownloadDialog(Context context, PushMsg message) {
		if (message != null) {
			String url = message.getUrl();
			String msgStr = message.getMsg();
			String title = message.getPushTitle();
			// Both url and msg are required; otherwise the dialog is not shown and the values are
			// logged as an error.
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(msgStr)) {
				Intent intent = new Intent(context, DownLoadDailog.class);
				// NEW_TASK is needed because the context may not be an activity, as when it comes
				// from a broadcast receiver.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("NOTIFICATION_URI", url);
				intent.putExtra("NOTIFICATION_TITLE", title);
				intent.putExtra("NOTIFICATION_MESSAGE", msgStr);
				context.startActivity(intent);
			} else {
				Logger2.error(TAG, String.format("url=%s,title=%s,msg=%s", url, title, msgStr));
			}
		} else {
			Logger2.error(TAG, "PushMessage == null");
		}

	}

	private static final String TAG = "JPUSH";

	/**
	 * 打开网页
	 */
	private static void openWebDetail(Context context, PushMsg message) {
		// Web detail requires a url, and nothing opens without one. The whole PushMsg is passed as
		// an extra, which compiles only because PushMsg is Serializable or Parcelable.
		if (message != null && !TextUtils.isEmpty(message.getUrl())) {
			Intent intent = new Intent(context, MsgDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push_info", message);
			context.startActivity(intent);
		}
	}

	/**
	 * 打开消息详情
	 */
	private static void openDetailByContent(Context context, PushMsg message) {
		// Content detail requires non-empty content, and nothing opens otherwise.
		if (message != null && !TextUtils.isEmpty(message.getPushContent())) {
			Intent intent = new Intent(context, MsgDetailActivity.class);
			intent.putExtra("push_info", message);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 带推送id打开消息详情
	 */

	private static void openDetailByPushId(Context context, PushMsg message) {
		// This requires a non-empty pushID. The same detail screen as the other handlers receives
		// the whole message.
		if (message != null && !TextUtils.isEmpty(message.getPushId())) {
			Intent intent = new Intent(context, MsgDetailActivity.class);
			intent.putExtra("push_info", message);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
