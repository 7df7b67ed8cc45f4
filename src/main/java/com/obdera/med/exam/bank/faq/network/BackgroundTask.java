/*
 * Runs doInBackground on a new thread after calling onPreExecute on the caller's thread, then
 * posts the result as msg.obj so that onPostExecute runs on the Handler's thread. The no-argument
 * Handler binds to the thread that constructs the task, so that thread needs a Looper.
 */
package com.obdera.med.exam.bank.faq.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak") public abstract class BackgroundTask<Params, Result> {

	/** 任务完成的消息类型 */
	public static final int MSG_RESULT = 888;

	public BackgroundTask() {
	}

	/**
	 * 开始执行这个后台任务
	 */
	public void execute(final Params p) {
		onPreExecute();
		new Thread() {
			@Override
			public void run() {
				Result result = doInBackground(p);
				handler.sendMessage(handler.obtainMessage(MSG_RESULT, result));
			}
		}.start();
	}

	/**
	 * 在后台任务之前执行
	 */
	public abstract void onPreExecute();

	/**
	 * 这里开始执行后台线程
	 */
	public abstract Result doInBackground(Params p);

	/** 当后台程序结束后用来处理后台访问的结果 */
	public abstract void onPostExecute(Result result);

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			onPostExecute((Result) msg.obj);
		}

	};

}
