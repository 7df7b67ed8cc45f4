package com.obdera.med.exam.bank.jpush.message;

import android.content.Context;
import android.database.Cursor;

import com.android.volley.Response;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.jpush.core.MessageHistory;
import com.obdera.frame.jpush.model.PushMsg;
import com.obdera.frame.jpush.util.JPushManager;
import com.obdera.frame.jpush.util.MessageListRequest;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.jpush.JPushHistoryContentProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息计数与推送开关
 */
public class MessageCounter {

	/**
	 * 未读消息数（推送历史中state为0的条数）
	 */
	public static int getUnreadCount(Context context) {
		Cursor cursor = context.getContentResolver().query(JPushHistoryContentProvider.CONTENT_URI,
				null, "state=?", new String[] { "0" }, null);
		if (cursor == null) {
			return 0;
		}
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * 开启推送（别名为当前用户id）或停止推送
	 */
	public static void setEnabled(Context context, boolean enabled) {
		JPushManager manager = JPushManager.getInstance();
		if (enabled) {
			manager.init(context);
			manager.resumePush(context);
			manager.setAliasAndTags(context, PageExtra.getUserId(), null);
		} else {
			manager.stopPush(context);
		}
	}

	/**
	 * 设置推送开关；开启时从服务器取当前用户的消息存入推送历史，未读数随之更新
	 */
	public static void refresh(final Context context, boolean enabled) {
		setEnabled(context, enabled);
		if (!enabled) {
			return;
		}
		MessageListRequest request = new MessageListRequest(context, PageExtra.getUserId(), null,
				0, 30, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ArrayList<PushMsg> messages = new ArrayList<PushMsg>();
						JSONArray list = response.optJSONArray("pushMsgList");
						for (int i = 0; list != null && i < list.length(); i++) {
							PushMsg msg = new PushMsg();
							msg.fromJson(list.optJSONObject(i));
							messages.add(msg);
						}
						MessageHistory.saveAll(context, messages);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request);
	}
}
