/*
 * Wraps a DbTask as a Runnable whose run calls the task's execute.
 */
package com.obdera.frame.database;

public class DbTaskRunner implements Runnable {

	private DbTask task;

	public DbTaskRunner(DbTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.execute();
	}
}
