/*
 * Web push command: prepare takes a trimmed url from the JSON in the inherited data field, and run
 * opens it in this app's OPENWEB activity together with the inherited title.
 */
package com.obdera.frame.jpush.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdera.frame.jpush.core.PushCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开网页命令
 */
public class WebCommand extends PushCommand {
	private String url;

	@Override
	protected void run(Context context) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent("com.obdera.action.OPENWEB");
			// setPackage keeps the implicit intent within this app.
			intent.setPackage(context.getPackageName());
			intent.putExtra("Url", url);
			intent.putExtra("Title", title);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		}
	}

	@Override
	protected void prepare(String data) {
		// Unparseable JSON leaves url empty, so run then does nothing.
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject(this.data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		url = json.optString("url", "").trim();
	}
}
