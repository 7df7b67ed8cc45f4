/*
 * Writes logged events as JSON lines to a log file on a background thread. log() may be called
 * from any thread and only queues an EventLogEntry. run() takes entries one at a time, serializes
 * each, and appends it through FileUtil.appendLog. The loop ends when an interrupt arrives after
 * stopUploading, or when appendLog returns null, after which queued events are no longer written.
 */
package com.obdera.frame.analytics;

import android.util.Log;

import com.obdera.frame.device.FileUtil;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 将事件日志写入日志文件的线程
 * 
 */
public class LogUploader extends Thread implements EventLogger {

	public static final String LOG_TAG = "CdelAnalytics";
	// 最大日志文件，100K
	public static final int MAX_FILE_SIZE = 100 * 1024;

	// 停止标志
	private volatile boolean stopped;

	private final BlockingQueue<LogEntry> eventQueue;

	public LogUploader() {
		super();
		stopped = false;
		eventQueue = new LinkedBlockingQueue<LogEntry>();
	}

	/**
	 * 停止日志线程
	 */
	public void stopUploading() {
		stopped = true;
		this.interrupt();
	}

	@Override
	public void run() {
		while (true) {
			LogEntry event = null;
			try {
				event = eventQueue.take();
			} catch (InterruptedException e) {
				if (stopped) {
					break;
				}
			}

			try {
				// Each entry takes exactly one line, so the file can be read back line by line.
				String msg = event.toJson().toString();
				File logFile = FileUtil.appendLog(msg + "\n");
				if (logFile != null) {
					Log.i(LOG_TAG, "size=" + logFile.length() + ",log="+msg);
					if (logFile.length() > MAX_FILE_SIZE) {
						try {
							Log.i(LOG_TAG, "start");
						} catch (Throwable tx) {
							Log.i(LOG_TAG, "upload");
						}
					}
				} else {
					Log.i(LOG_TAG, "logFile no exists");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(LOG_TAG, "run");
			}
		}
	}

	@Override
	public void log(String category, String action, String label) {
		EventLogEntry event = new EventLogEntry(category, action, label);
		// The queue is unbounded, so add never blocks the caller.
		eventQueue.add(event);
	}

}
