/*
 * A caller constructs a subclass and calls execute. execute points the shared DbHelper at the
 * application context, opens the database and then runs onCreate. Any exception from these steps
 * is caught and logged, so execute never throws.
 */
package com.obdera.frame.database;

import android.content.Context;

import com.obdera.frame.logging.Logger2;

/**
 * 数据库初始化任务：打开（必要时拷贝）数据库后执行子类的onCreate
 */
public abstract class DbTask {

	private static final String TAG = "DbTask";
	protected Context context;

	public DbTask(Context context) {
		this.context = context;
	}

	public void execute() {
		try {
			DbHelper helper = DbHelper.getInstance();
			helper.setContext(context.getApplicationContext());
			helper.getDatabase();
			onCreate();
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error(TAG, "数据库初始化失败：" + e.toString());
		}
	}

	protected abstract void onCreate() throws Exception;
}
