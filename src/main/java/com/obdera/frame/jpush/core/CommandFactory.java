/*
 * Turns a JPush broadcast Bundle into a PushCommand. extractFields collects the title, message,
 * type and message id, plus the action and data from the extra JSON. The action is then used as a
 * key in the ConfigManager properties to find a command class name, and that class is created by
 * reflection. An action with no configured class gets a DefaultCommand, while a configured class
 * that cannot be loaded or created yields null. createCommand and createCommandWithMsgId share
 * this lookup and differ only in that the second also sets msgId.
 */
package com.obdera.frame.jpush.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.jpush.impl.DefaultCommand;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接受 bundle 生成对应的命令类（command 对象）
 * 
 */
public class CommandFactory {

	/**
	 * 通过action生成对应的处理推送的命令类
	 */
	public static PushCommand fromBundle(Bundle bundle) {
		// The map always holds all six keys. Action and data are empty strings rather than null
		// when the extra JSON is missing or malformed.
		Map<String, String> fields = extractFields(bundle);
		PushCommand command = createCommandWithMsgId(fields.get("action"), fields.get("data"),
				fields.get("msg_id"));
		// Null here means a configured class could not be loaded, instantiated or accessed, so
		// callers of fromBundle must handle a null result.
		if (command == null) {
			return command;
		}
		// These fields are filled only after creation, so a command's no-arg constructor cannot
		// rely on them.
		command.title = fields.get("title");
		command.message = fields.get("message");
		command.type = fields.get("type");
		command.msgId = fields.get("msg_id");
		return command;
	}

	/**
	 * 通过action 和data 生成后续命令类对象
	 */
	@Deprecated
	public static PushCommand createCommand(String action, String data) {
		String className = ConfigManager.getInstance().getProperties().getProperty(action);
		PushCommand command = null;
		if (!TextUtils.isEmpty(className)) {
			try {
				// The configured class needs an accessible no-arg constructor and must extend
				// PushCommand. A class of another type throws ClassCastException here, and that
				// exception is not caught.
				command = (PushCommand) Class.forName(className).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else {
			Log.v("JPUSH", String.format(
					"can not find the class name by the action of %s from property,"
							+ "so create default command.", action));
			command = new DefaultCommand();
		}
		if (command != null) {
			command.action = action;
			command.data = data;
		}
		return command;
	}

	/**
	 * 通过action,data, msg_id 生成后续命令类对象
	 */
	public static PushCommand createCommandWithMsgId(String action, String data, String msgId) {
		String className = ConfigManager.getInstance().getProperties().getProperty(action);
		PushCommand command = null;
		if (!TextUtils.isEmpty(className)) {
			try {
				// This is the same reflection path as createCommand. Only the three checked
				// reflection exceptions are caught, and each leaves command null.
				command = (PushCommand) Class.forName(className).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else {
			Log.v("JPUSH", String.format(
					"can not find the class name by the action of %s from property,"
							+ "so create default command.", action));
			command = new DefaultCommand();
		}
		// This is skipped when reflection failed, so null goes straight back to the caller.
		if (command != null) {
			command.action = action;
			command.data = data;
			command.msgId = msgId;
		}
		return command;
	}

	/**
	 * 提取bundle中的分区
	 */
	private static Map<String, String> extractFields(Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		// The title falls back from the custom-message title to the notification title, then to a
		// fixed default, so it is never empty.
		if (TextUtils.isEmpty(title))
			title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		if (TextUtils.isEmpty(title)) {
			title = "消息";
		}
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		// The message likewise falls back to the notification alert and ends as an empty string,
		// never null.
		if (TextUtils.isEmpty(message))
			message = bundle.getString(JPushInterface.EXTRA_ALERT);
		if (TextUtils.isEmpty(message)) {
			message = "";
		}
		String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
		map.put("title", title);
		map.put("message", message);
		map.put("type", type);
		map.put("msg_id", msgId); // 用于后续划已读操作

		// With no extra, the empty string fails to parse as a JSON object, so the catch below sets
		// action and data to empty strings.
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA, "");
		JSONObject object;
		try {
			object = new JSONObject(extra);
			// optString converts non-string values, so a nested data object comes back as its JSON
			// text.
			map.put("action", object.optString("action", ""));
			map.put("data", object.optString("data", ""));
		} catch (JSONException e) {
			map.put("action", "");
			map.put("data", "");
		}
		Log.v("JPUSH", "parse bundle get a map:" + map.toString());
		return map;
	}
}
