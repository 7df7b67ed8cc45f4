/*
 * Decodes the status broadcasts that DownLoadService sends for the UI and routes each one to
 * onFailed, onProgress or onSuccess. A subclass calls register with a context to start receiving
 * and unregister with the same context to stop. Unknown status values are ignored.
 */
package com.obdera.med.exam.bank.box.task.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class AbstractReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null
				&& "com.obdera.med.exam.bank.downactivity".equals(intent
						.getAction())) {
			// A missing status defaults to 0, which matches no case.
			int status = intent.getIntExtra(DownLoadService.EXTRA_STATUS, 0);
			String subjectId = intent
					.getStringExtra(DownLoadService.EXTRA_SUBJECT_ID);
			String majorId = intent
					.getStringExtra(DownLoadService.EXTRA_MAJOR_ID);
			// Read as a float because broadcastProgress puts the percentage as a float. Success
			// and failure intents carry no count, so it reads as 0 for them.
			float count = intent.getFloatExtra(DownLoadService.EXTRA_COUNT, 0);
			switch (status) {
			case DownLoadService.STATUS_FAILED:
				onFailed(majorId, subjectId);
				break;
			case DownLoadService.STATUS_PROGRESS:
				onProgress(majorId, subjectId, count);
				break;
			case DownLoadService.STATUS_SUCCESS:
				onSuccess(majorId, subjectId);
				break;
			default:
				break;
			}
		}
	}

	public void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obdera.med.exam.bank.downactivity");
		context.registerReceiver(this, filter);
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}


	public abstract void onProgress(String majorId, String subjectId, float progress);
	public abstract void onSuccess(String majorId, String subjectId);
	public abstract void onFailed(String majorId, String subjectId);
}
