/*
 * Decodes broadcasts on DownLoadService.ACTION_DOWNLOAD_BROADCAST and routes them by status to
 * onFailed, onProgress or onComplete. DownLoadService holds one instance to learn when a part of a
 * subject download advances, finishes or fails. register and unregister must be called with the
 * same context.
 */
package com.obdera.med.exam.bank.box.task.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class AbstractUploadServiceReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null
				&& DownLoadService.ACTION_DOWNLOAD_BROADCAST.equals(intent
						.getAction())) {
			int status = intent.getIntExtra(DownLoadService.EXTRA_STATUS, 0);
			String subjectId = intent
					.getStringExtra(DownLoadService.EXTRA_SUBJECT_ID);
			String majorId = intent
					.getStringExtra(DownLoadService.EXTRA_MAJOR_ID);
			// Read as an int: the number of newly finished items, which the service adds to the
			// subject's done count. It is not a percentage.
			int count = intent.getIntExtra(DownLoadService.EXTRA_COUNT, 0);
			String type = intent.getStringExtra(DownLoadService.EXTRA_TYPE);
			switch (status) {
			case DownLoadService.STATUS_FAILED:
				onFailed(majorId, subjectId);
				break;
			case DownLoadService.STATUS_PROGRESS:
				onProgress(majorId, subjectId, count);
				break;
			case DownLoadService.STATUS_SUCCESS:
				onComplete(majorId, subjectId, type);
				break;
			default:
				break;
			}
		}
	}

	public void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownLoadService.ACTION_DOWNLOAD_BROADCAST);
		context.registerReceiver(this, filter);
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	public abstract void onProgress(String majorId, String subjectId, int progress);
	public abstract void onComplete(String majorId, String subjectId,String type);
	public abstract void onFailed(String majorId, String subjectId);
}
