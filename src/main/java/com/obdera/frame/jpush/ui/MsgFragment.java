/*
 * Lists pushed-message history from a content provider, newest first, as two-line title and
 * message rows. onCreate registers a content observer on the history URI, built with a Handler
 * that reloads the cursor on message 12357001; reloadCursor also runs on every resume. Clicking a
 * row turns its action, data, msg_id and title into a PushCommand and executes it, and
 * deleteMessage removes a row by its _id.
 */
package com.obdera.frame.jpush.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.jpush.core.CommandFactory;
import com.obdera.frame.jpush.core.CommandUtil;
import com.obdera.frame.jpush.core.PushCommand;
import com.obdera.frame.logging.Logger2;

public class MsgFragment extends BaseListFragment {

	private SimpleCursorAdapter adapter;
	private Uri historyUri;
	private Cursor cursor;
	private MsgObserver observer;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 12357001:
				reloadCursor();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setEmptyText("暂无消息");
		historyUri = Uri.parse(ConfigManager.getInstance().getConfig()
				.getProperty("URI_JPUSH_HISTORY"));
		ContentResolver resolver = getActivity().getContentResolver();
		observer = new MsgObserver(handler);
		// Passing true also watches URIs below the history URI; the observer is unregistered in
		// onDestroy.
		resolver.registerContentObserver(historyUri, true, observer);
	}

	@Override
	public void onDestroy() {
		if (cursor != null) {
			cursor.close();
		}
		cursor = null;
		if (observer != null)
			getActivity().getContentResolver().unregisterContentObserver(
					observer);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadCursor();
	}

	public void reloadCursor() {
		// The old cursor is closed before the new query, and a new adapter is built around the new
		// cursor.
		if (cursor != null) {
			cursor.close();
		}
		cursor = null;
		cursor = getActivity().getContentResolver().query(historyUri, null,
				null, null, "pushDate DESC");
		adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2,
				cursor, new String[] { "title", "message" }, new int[] { android.R.id.text1,
						android.R.id.text2 }, 0);
		getListView().setAdapter(adapter);
		registerForContextMenu(getListView());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		executeCommand(position);
	}

	public void executeCommand(int position) {
		// position is the ListView position, and getItemAtPosition resolves it through the list's
		// adapter to the row's cursor.
		Cursor cursor = (Cursor) getListView()
				.getItemAtPosition(position);
		String action = cursor.getString(cursor
				.getColumnIndex("action"));
		String data = cursor.getString(cursor.getColumnIndex("data"));
		String msgId = cursor.getString(cursor
				.getColumnIndex("msg_id"));
		String title = cursor.getString(cursor
				.getColumnIndex("title"));
		// The factory builds the command from the row's action, data and msg_id; the title is set
		// afterwards because the factory does not take it.
		PushCommand command = CommandFactory.createCommandWithMsgId(action,
				data, msgId);
		command.title = title;
		CommandUtil.executeCommand(getActivity(), command);
		Logger2.debug("jpush", String.format(
				"exeCommand action=%s,data=%s,msgId=%s.", action, data, msgId));

	}

	public boolean deleteMessage(int position) {
		Cursor cursor = (Cursor) getListView()
				.getItemAtPosition(position);
		int originId = cursor.getInt(cursor.getColumnIndex("_id"));
		ContentResolver resolver = getActivity().getContentResolver();
		// The row is matched by _id through a selection argument.
		int num = resolver.delete(historyUri, "_id=?",
				new String[] { String.valueOf(originId) });
		// Returns true when at least one row was removed, and false otherwise.
		if (num > 0) {
			Log.v("jpush", "delete msg");
			return true;
		}
		return false;
	}
}
