/*
 * Update push command: prepare reads url, title and msg from a JSON payload, and run opens the
 * DownLoadDailog screen with them, or logs an error when url or msg is missing.
 */
package com.obdera.frame.jpush.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdera.frame.jpush.core.PushCommand;
import com.obdera.frame.jpush.update.DownLoadDailog;
import com.obdera.frame.logging.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新命令，执行后显示更新对话框
 */
public class UpdateCommand extends PushCommand {
	private String url;
	private String msg;
	private String title2;

	@Override
	protected void run(Context context) {

		// The title is optional; only url and msg are needed to show the dialog.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(msg)) {
			Logger2.error("JPUSH",
					String.format("url=%s,title=%s,msg=%s", url, title2, msg));
		} else {
			Intent upadte = new Intent(context, DownLoadDailog.class);
			// NEW_TASK lets the activity start from a context that is not an Activity.
			upadte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			upadte.putExtra("NOTIFICATION_URI", url);
			upadte.putExtra("NOTIFICATION_TITLE", title2);
			upadte.putExtra("NOTIFICATION_MESSAGE", msg);
			context.startActivity(upadte);
		}
	}

	@Override
	protected void prepare(String data) {
		// Empty data leaves all three fields null, which run treats as missing.
		if (!TextUtils.isEmpty(data)) {
			JSONObject json = new JSONObject();
			try {
				json = new JSONObject(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			url = json.optString("url", "");
			title2 = json.optString("title", "");
			msg = json.optString("msg", "");
		}
	}
}
