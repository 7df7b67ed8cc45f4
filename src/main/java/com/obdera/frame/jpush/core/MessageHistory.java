/*
 * Stores and reads PushMsg rows in the push history content provider named by the
 * URI_JPUSH_HISTORY property. save checks whether the message's pushID is already stored before
 * inserting it, then marks older messages read. loadAll maps every row back into a PushMsg object.
 * Messages whose action is ACTION_OPEN_APP or ACTION_UPDATE are never written, because
 * toContentValues returns null for them and both insertMessage and updateMessage skip null values.
 * Provider exceptions are caught and printed in most paths, so a failure shows up only as a
 * missing or stale row.
 */
package com.obdera.frame.jpush.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.jpush.model.PushMsg;
import com.obdera.frame.logging.Logger2;

import java.util.ArrayList;

/**
 * 推送信息的保存类
 * 
 */
public class MessageHistory {
	private static final String TAG = "JPush";

	/**
	 * 保存一条消息
	 */

	public static void save(Context ctx, PushMsg msg, boolean isRead) {
		String pushId = msg.getPushId();
		// Each save queries every stored pushID again, so its cost grows with the size of the
		// history.
		ArrayList<String> results = queryPushIds(ctx, msg);
		// Duplicates are detected by pushID alone. A message that is already stored keeps its
		// stored read state rather than taking isRead.
		if (!results.contains(pushId)) {
			msg.setRead(isRead);
			insertMessage(ctx, msg);
		}
		// getDaysSince is given the pushDate string parsed from the push data. When it reports
		// more than 3, for example 4, the message is marked read, even one just inserted as
		// unread.
		int appOnTime = DateUtil.getDaysSince(msg.getPushDate());
		if (appOnTime > 3) {
			// This runs whether or not the row was just inserted, so an old message that was
			// already stored is also set to read.
			updateMessageState(ctx, msg, true);
		}
	}

	/**
	 * 保存多条消息
	 */
	public static void saveAll(Context context, ArrayList<PushMsg> messages) {
		for (int i = 0; i < messages.size(); i++) {
			PushMsg message = messages.get(i);
			// Batch saves always store messages as unread, subject to the age rule in save.
			save(context, message, false);
		}
	}

	/**
	 * 更新信息状态
	 */
	public static void updateMessageState(Context ctx, PushMsg message, boolean isRead) {
		// The in-memory message is changed first so that the caller's object matches what
		// updateMessage writes.
		message.setRead(isRead);
		updateMessage(ctx, message);
	}

	/**
	 * 加载所有的历史信息
	 */
	public static ArrayList<PushMsg> loadAll(Context context) {
		ContentResolver resolver = context.getContentResolver();
		ConfigManager manager = ConfigManager.getInstance();
		String uriStr = manager.getProperties().getProperty("URI_JPUSH_HISTORY");
		ArrayList<PushMsg> messages = new ArrayList<PushMsg>();
		if (!TextUtils.isEmpty(uriStr)) {
			Uri uri = Uri.parse(uriStr);
			Cursor cursor = null;
			try {
				// All columns are returned, ordered by pushID descending as the provider sorts
				// that column.
				cursor = resolver.query(uri, null, null, null, "pushID desc");
				if (cursor != null) {
					// Any exception while reading a row ends the loop through the catch below, and
					// the rows already added are still returned.
					while (cursor.moveToNext()) {
						PushMsg message = new PushMsg();
						message.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
						message.setPushTitle(cursor.getString(cursor.getColumnIndex("title")));
						message.setPushContent(cursor.getString(cursor.getColumnIndex("message")));
						message.setUid(cursor.getString(cursor.getColumnIndex("uid")));
						message.setAction(cursor.getString(cursor.getColumnIndex("action")));
						message.setPushDate(cursor.getString(cursor.getColumnIndex("pushDate")));
						message.setCategoryName(cursor.getString(cursor
								.getColumnIndex("categoryName")));
						message.setPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
						message.setPushCategory(cursor.getString(cursor
								.getColumnIndex("pushCategory")));
						message.setPushId(cursor.getString(cursor.getColumnIndex("pushID")));
						message.setPushStyle(cursor.getString(cursor.getColumnIndex("pushStyle")));
						message.setUrl(cursor.getString(cursor.getColumnIndex("url")));
						// receiveTime comes from the date column, which delete later uses together
						// with title to find the row.
						message.setReceiveTime(cursor.getLong(cursor.getColumnIndex("date")));
						// Any stored state other than 1 reads as unread.
						if (cursor.getInt(cursor.getColumnIndex("state")) == 1) {
							message.setRead(true);
						} else {
							message.setRead(false);
						}
						messages.add(message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed on both success and failure, including when the query
				// itself threw.
				if (cursor != null)
					cursor.close();
			}
		}
		return messages;
	}

	/**
	 * 更新一条信息，通过action判断
	 */
	private static void updateMessage(Context context, PushMsg message) {

		if (context == null || message == null) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		ConfigManager manager = ConfigManager.getInstance();
		String uriStr = manager.getProperties().getProperty("URI_JPUSH_HISTORY");
		if (!TextUtils.isEmpty(uriStr)) {
			Uri uri = Uri.parse(uriStr);
			ContentValues values = toContentValues(context, message);
			// values serves only as a gate here. It is null for open-app and update actions, which
			// are skipped; otherwise it is replaced by a set holding only the state.
			if (values != null) {
				// 只更新已读状态: 分类、日期和msg_id保留收到时的值
				values = new ContentValues();
				values.put("state", message.isRead() ? 1 : 0);
				try {
					// This matches on msg_id or on pushID, so every row that shares either value
					// gets the new state.
					resolver.update(uri, values, "msg_id=? or pushID=?", new String[] {
							String.valueOf(message.getMsgId()),
							String.valueOf(message.getPushId()) });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else
			Logger2.d("JPUSH", "can not find URI_JPUSH_HISTORY at property");
	}

	/**
	 * 插入一条信息
	 */
	private static void insertMessage(Context context, PushMsg message) {
		if (context == null || message == null) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		ConfigManager manager = ConfigManager.getInstance();
		String uriStr = manager.getProperties().getProperty("URI_JPUSH_HISTORY");
		ContentValues values = toContentValues(context, message);
		if (!TextUtils.isEmpty(uriStr)) {
			if (values != null) {
				try {
					resolver.insert(Uri.parse(uriStr), values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else
			Logger2.d("JPUSH", "can not find URI_JPUSH_HISTORY at property");
	}

	/**
	 * 查询信息
	 */
	public static ArrayList<String> queryPushIds(Context ctx, PushMsg msg) {
		ArrayList<String> results = new ArrayList<String>();
		if (ctx == null || msg == null) {
			return results;
		}
		Cursor cursor = null;
		try {
			ContentResolver resolver = ctx.getContentResolver();
			ConfigManager manager = ConfigManager.getInstance();
			String uriStr = manager.getProperties().getProperty("URI_JPUSH_HISTORY");
			if (!TextUtils.isEmpty(uriStr)) {
				// Only rows whose pushID compares greater than 0 are collected, so a row without
				// such a pushID never counts as a duplicate in save.
				cursor = resolver.query(Uri.parse(uriStr), null, "pushID>?",
						new String[] { String.valueOf(0) }, "_id desc");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						results.add(cursor.getString(cursor.getColumnIndex("pushID")));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return results;
	}

	/**
	 * 将pushMsg 转变成 ContentValues
	 */
	private static ContentValues toContentValues(Context context, PushMsg message) {
		ContentValues values = new ContentValues();
		String action = message.getAction();
		// A null action falls through to the else branch and is stored.
		if (action != null
				&& (action.equals(PushDispatcher.ACTION_OPEN_APP) || action
						.equals(PushDispatcher.ACTION_UPDATE))) {
			values = null;
		} else {
			values.put("action", message.getAction());
			values.put("uid", message.getUid());
			values.put("data", message.getPushDate());
			values.put("msg_id", message.getMsgId());
			values.put("title", message.getPushTitle());
			values.put("message", message.getPushContent());
			values.put("url", message.getUrl());
			values.put("pushID", message.getPushId());
			values.put("pushDate", message.getPushDate());
			values.put("pushCategory", message.getPushCategory());
			values.put("categoryName", message.getCategoryName());
			values.put("pushStyle", message.getPushStyle());
			values.put("publisher", message.getPublisher());
			// The state is stored as 1 or 0, matching the test in loadAll.
			if (message.isRead()) {
				values.put("state", 1);
			} else {
				values.put("state", 0);
			}
		}
		return values;
	}

	/**
	 * 删除信息
	 */
	public static boolean delete(Context context, PushMsg msg) {
		// The row is identified by receive time plus title, since no id is compared here.
		long receiverTime = msg.getReceiveTime();
		String title = msg.getPushTitle();
		ContentResolver resolver = context.getContentResolver();

		ConfigManager manager = ConfigManager.getInstance();
		String uriStr = manager.getProperties().getProperty("URI_JPUSH_HISTORY");
		int delNum = 0;
		// A message with an empty title or no positive receive time deletes nothing and returns
		// false.
		if (!TextUtils.isEmpty(title) && receiverTime > 0) {
			delNum = resolver.delete(Uri.parse(uriStr), "date=? and title=?",
					new String[] { String.valueOf(receiverTime), title });
		}
		// True means at least one row was removed, possibly several that share the same date and
		// title.
		if (delNum > 0) {
			Log.v("jpush", "delete msg");
			return true;
		}
		return false;
	}
}
