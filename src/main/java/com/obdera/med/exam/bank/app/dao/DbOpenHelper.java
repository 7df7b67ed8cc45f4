/*
 * Binds the framework's DbTask to a context; its onCreate hook does nothing.
 */
package com.obdera.med.exam.bank.app.dao;

import android.content.Context;

import com.obdera.frame.database.DbTask;

/**
 * 数据库操作中间类
 * 
 */
public class DbOpenHelper extends DbTask {

	public DbOpenHelper(Context context) {
		super(context);

	}

	@Override
	protected void onCreate() throws Exception {

	}
}
