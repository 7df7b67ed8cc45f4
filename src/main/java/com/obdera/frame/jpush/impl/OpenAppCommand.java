/*
 * Push command that brings up the app through AppLauncher; it carries no payload, so prepare
 * ignores its data.
 */
package com.obdera.frame.jpush.impl;

import android.content.Context;

import com.obdera.frame.jpush.core.PushCommand;
import com.obdera.frame.jpush.util.AppLauncher;

/**
 * 打开应用命令
 */
public class OpenAppCommand extends PushCommand {
	private static final String TAG = OpenAppCommand.class.getSimpleName();

	@Override
	protected void run(Context context) {
		AppLauncher.openApp(context);
	}

	@Override
	protected void prepare(String data) {
	}

}
