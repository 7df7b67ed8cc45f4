/*
 * Turns content-change notifications into a Handler message with code MSG_CHANGE, so the handler's
 * owner can react by reloading. The same handler is given to the superclass, which dispatches
 * onChange on that handler's thread.
 */
package com.obdera.frame.jpush.ui;

import android.annotation.TargetApi;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

public class MsgObserver extends ContentObserver {

	public static final int MSG_CHANGE = 12357001;
	private Handler handler;

	public MsgObserver(Handler handler) {
		super(handler);
		this.handler = handler;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
	@Override
	public void onChange(boolean selfChange, Uri uri) {
		handler.sendEmptyMessage(MSG_CHANGE);
		super.onChange(selfChange, uri);
		Log.v("JPUSH", new StringBuilder().append("uri:").append(uri.toString())
				.toString());
	}
	
	@Override
	public void onChange(boolean selfChange) {
		handler.sendEmptyMessage(MSG_CHANGE);
		super.onChange(selfChange);
	}

}
