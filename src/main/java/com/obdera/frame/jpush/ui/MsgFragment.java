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

import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.jpush.adapter.MsgListAdapter;
import com.obdera.frame.jpush.core.CommandFactory;
import com.obdera.frame.jpush.core.CommandUtil;
import com.obdera.frame.jpush.core.PushCommand;
import com.obdera.frame.logging.Logger2;

public class MsgFragment extends BaseListFragment {

	private MsgListAdapter adapter;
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
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		setEmptyText("暂无消息");
		historyUri = Uri.parse(ConfigManager.getInstance().getConfig()
				.getProperty("URI_JPUSH_HISTORY"));
		ContentResolver resolver = v().getContentResolver();
		observer = new MsgObserver(handler);
		resolver.registerContentObserver(historyUri, true, observer);
	}

	@Override
	public void V() {
		if (cursor != null) {
			cursor.close();
		}
		cursor = null;
		if (observer != null)
			v().getContentResolver().unregisterContentObserver(
					observer);
		super.V();
	}

	@Override
	public void T() {
		super.T();
		reloadCursor();
	}

	public void reloadCursor() {
		if (cursor != null) {
			cursor.close();
		}
		cursor = null;
		cursor = v().getContentResolver().query(historyUri, null,
				null, null, "pushDate DESC");
		adapter = null;
		e().setAdapter(adapter);
		a(e());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		executeCommand(position);
	}

	public void executeCommand(int position) {
		Cursor cursor = (Cursor) e()
				.getItemAtPosition(position);
		String action = cursor.getString(cursor
				.getColumnIndex("action"));
		String data = cursor.getString(cursor.getColumnIndex("data"));
		String msgId = cursor.getString(cursor
				.getColumnIndex("msg_id"));
		String title = cursor.getString(cursor
				.getColumnIndex("title"));
		PushCommand command = CommandFactory.createCommandWithMsgId(action,
				data, msgId);
		command.title = title;
		CommandUtil.executeCommand(v(), command);
		Logger2.debug("jpush", String.format(
				"exeCommand action=%s,data=%s,msgId=%s.", action, data, msgId));

	}

	public boolean deleteMessage(int position) {
		Cursor cursor = (Cursor) e()
				.getItemAtPosition(position);
		int originId = cursor.getInt(cursor.getColumnIndex("_id"));
		ContentResolver resolver = v().getContentResolver();
		int num = resolver.delete(historyUri, "_id=?",
				new String[] { String.valueOf(originId) });
		if (num > 0) {
			Log.v("jpush", "delete msg");
			return true;
		}
		return false;
	}
}
