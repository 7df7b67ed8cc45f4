/*
 * Records the outcome of a download item in DownloadDao and tells listeners through a broadcast on
 * one shared action. Its status extra is 1 for progress, 2 for success and 3 for fail. Only the
 * fail and success paths change the stored item status; progress only broadcasts.
 */
package com.obdera.med.exam.bank.box.task.download;

import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.med.exam.bank.box.db.DownloadDao;
import com.obdera.med.exam.bank.box.entity.DownloadStatus;

public class DownloadNotifier {

	/**
	 * True only when every stored status of the subject equals SUCCESS by value; a subject with no
	 * stored items also yields true.
	 */
	public static boolean isAllSuccess(String subjectId) {
		for (DownloadStatus s : DownloadDao.getInstance().getItemStatuses(
				subjectId)) {
			if (s.getValue() != DownloadStatus.SUCCESS.getValue())
				return false;
		}
		return true;
	}

	/**
	 * 下载失败通知
	 * 
	 * @param subjectId
	 * @param downType
	 */
	public static void notifyFail(String majorId, String subjectId,
			String downType) {
		// 设置成失败
		DownloadDao.getInstance().updateItemStatus(subjectId, downType,
				DownloadStatus.FAIL);
		Intent executeIntent = new Intent("com.obdera.med.exam.bank.downloadservice.broadcast");
		executeIntent.putExtra("status", 3);
		executeIntent.putExtra("down_subjectid", subjectId);
		executeIntent.putExtra("down_majorid", majorId);
		BaseApplication.getInstance().sendBroadcast(executeIntent);
	}

	/**
	 * Sends this page's item count as down_count and leaves the stored status unchanged.
	 */
	public static void notifyProgress(String majorId, String subjectId,
			String downType, int count) {
		Intent executeIntent = new Intent("com.obdera.med.exam.bank.downloadservice.broadcast");
		executeIntent.putExtra("status", 1);
		executeIntent.putExtra("down_subjectid", subjectId);
		executeIntent.putExtra("down_majorid", majorId);
		executeIntent.putExtra("down_count", count);
		BaseApplication.getInstance().sendBroadcast(executeIntent);
	}

	public static void notifySuccess(String majorId, String subjectId,
			String downType) {
		// 设置成成功
		DownloadDao.getInstance().updateItemStatus(subjectId, downType,
				DownloadStatus.SUCCESS);
		Intent executeIntent = new Intent("com.obdera.med.exam.bank.downloadservice.broadcast");
		executeIntent.putExtra("status", 2);
		executeIntent.putExtra("down_majorid", majorId);
		executeIntent.putExtra("down_subjectid", subjectId);
		// Only the success broadcast carries down_type, so a receiver can tell which item of the
		// subject finished.
		executeIntent.putExtra("down_type", downType);
		BaseApplication.getInstance().sendBroadcast(executeIntent);
	}

}
