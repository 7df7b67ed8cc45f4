/*
 * A push command that does nothing: its action and data are empty strings, and prepare and run
 * both ignore their input.
 */
package com.obdera.frame.jpush.impl;

import android.content.Context;

import com.obdera.frame.jpush.core.PushCommand;

/**
 * 默认的推送命令，不执行任何操作
 */
public class DefaultCommand extends PushCommand {

	public DefaultCommand() {
		action = "";
		data = "";
	}

	@Override
	protected void prepare(String data) {
	}

	@Override
	protected void run(Context context) {
	}

}
