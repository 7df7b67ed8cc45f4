/*
 * An IntentService that downloads every pending part of one subject per intent and broadcasts its
 * progress and outcome. onHandleIntent first blocks on a shared ConditionVariable while
 * CheckUpdateRequest refreshes the update record. It then reads that record from DownloadDao,
 * submits a task for each unfinished part to the default task pool, and blocks again. The inner
 * uploadReceiver hears ACTION_DOWNLOAD_BROADCAST, keeps per-subject done and total counts and
 * rebroadcasts percentages. It opens the lock on failure, or once every item is marked successful,
 * so the next intent can be handled.
 */
package com.obdera.med.exam.bank.box.task.download;

import android.app.IntentService;
import android.content.Intent;
import android.os.ConditionVariable;

import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.box.db.DownloadDao;
import com.obdera.med.exam.bank.box.entity.CheckUpdateBean;
import com.obdera.med.exam.bank.box.entity.DownloadStatus;
import com.obdera.med.exam.bank.box.task.CheckUpdateRequest;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 在同一科目下处理整套题一次下载请求，包含当前下载进度广播，
 * 进度按章、点、试题数目各计 1，整卷数目各计 100
 * 
 */
public class DownLoadService extends IntentService {
	public static final String ACTION_DOWNLOAD_BROADCAST = "com.obdera.med.exam.bank.downloadservice.broadcast";
	public static final String EXTRA_SUBJECT_ID = "down_subjectid";
	public static final String EXTRA_MAJOR_ID = "down_majorid";
	public static final String EXTRA_COUNT = "down_count";
	public static final String EXTRA_TYPE = "down_type";

	public static final String EXTRA_STATUS = "status";

	public static final int STATUS_PROGRESS = 1;
	public static final int STATUS_SUCCESS = 2;
	public static final int STATUS_FAILED = 3;
	/**
	 * Latest percentage computed for the subject being downloaded. It is reset to 0 when an intent
	 * starts and when a part fails.
	 */
	public static float progress;
	/**
	 * Static and shared by onHandleIntent and the callbacks that release it. It is closed before
	 * each wait and opened by the update-check listener, by onFailed, or by onComplete once all
	 * items have succeeded.
	 */
	private static final ConditionVariable lock = new ConditionVariable();
	private CheckUpdateBean currentUpdate;

	// 下载队列
	private TaskPoolManager.TaskPool downloadQueue;

	// 进度统计
	private final ConcurrentHashMap<String, Integer> doneCounts = new ConcurrentHashMap<String, Integer>();
	/**
	 * Keyed by subject id. Totals are fixed in onHandleIntent, and done counts grow as progress
	 * broadcasts arrive.
	 */
	private final ConcurrentHashMap<String, Integer> totalCounts = new ConcurrentHashMap<String, Integer>();

	private AppPrefs userPrefs;

	private final AbstractUploadServiceReceiver uploadReceiver = new AbstractUploadServiceReceiver() {

		@Override
		public void onProgress(final String majorId, final String subjectId,
				final int progres) {
			// 计算进度
			TaskPoolManager.getSharedPool().submit(new Runnable() {
				@Override
				public void run() {
					// When no done count exists yet for the subject, done becomes 0 and this
					// increment is not added; otherwise the increment is added. A missing or zero
					// total uses 1000 as the divisor. Example: done 40, increment 10 and total 250
					// give done 50 and p = 100 * 50 / 250 = 20.0.
					int done = doneCounts.get(subjectId) == null ? 0 : doneCounts
							.get(subjectId) + progres;
					float p = 100.0F * done
							/ (totalCounts.get(subjectId) == null || totalCounts
									.get(subjectId) == 0 ? 1000 : totalCounts
									.get(subjectId));
					doneCounts.put(subjectId, done);
					broadcastProgress(majorId, subjectId, p);
					progress = p;
				}
			});
		}

		@Override
		public void onFailed(final String majorId, final String subjectId) {
			progress = 0;
			// The work runs on the shared pool rather than on the main thread, where onReceive is
			// called.
			TaskPoolManager.getSharedPool().submit(new Runnable() {
				@Override
				public void run() {
					// Acts only once onCreate has set downloadQueue. It terminates the queue and
					// then opens the lock so onHandleIntent can return.
					if (downloadQueue != null) {
						broadcastFailed(majorId, subjectId);
						DownloadDao.getInstance().updateSubjectStatus(subjectId, DownloadStatus.FAIL);
						downloadQueue.terminate();
						lock.open();
					}
				}
			});
		}

		@Override
		public void onComplete(final String majorId, final String subjectId,
				final String type) {
			// 判断是否全部下载完成
			TaskPoolManager.getSharedPool().submit(new Runnable() {
				@Override
				public void run() {
					// One part finishing is not enough: the subject completes only when every item
					// status in DownloadDao is SUCCESS. An empty status list also counts as
					// complete.
					if (isAllDownloaded(subjectId)) {
						broadcastSuccess(majorId, subjectId);
						// 保存下载的时间
						AppPrefs.getInstance2().putString(
								"updateTime" + subjectId, DateUtils.getCurrentTime());
						DownloadDao.getInstance().updateSubjectStatus(
								subjectId, DownloadStatus.SUCCESS);
						// Item rows are deleted and counts updated only after the subject status
						// has been set to SUCCESS.
						DownloadDao.getInstance().deleteItems(subjectId);
						cleanSubject(subjectId);
						lock.open();
					}
				}
			});
		}

	};

	public DownLoadService() {
		super("download");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		uploadReceiver.register(this);
		downloadQueue = TaskPoolManager.getDefaultPool();
		userPrefs = AppPrefs.getInstance2();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		progress = 0;
		if (intent != null) {
			// The major id is read under the key spelled "marjorId", so senders must use that
			// spelling.
			String majorId = intent.getStringExtra("marjorId");
			String subjectId = intent.getStringExtra("subjectId");
			// Closing and then blocking makes this thread wait until a fetchUpdateInfo callback
			// opens the lock.
			lock.close();
			fetchUpdateInfo(subjectId);
			lock.block();
			// The record is read back from the database rather than taken from the listener, so a
			// failed check still uses whatever record was stored earlier.
			currentUpdate = DownloadDao.getInstance().getCheckUpdate(subjectId);
			if (currentUpdate != null && !hasNoContent(currentUpdate)) {
				DownloadDao.getInstance().updateSubjectStatus(subjectId,
						DownloadStatus.LOADING);
				// Closed before any task is submitted, so an open from a fast-finishing task
				// happens after the close and releases the block below.
				lock.close();
				int doneCount = 0;
				int total = 0;
				boolean submitted = false;
				// Parts already at SUCCESS only add to doneCount, and the others are queued.
				// Chapters, points and questions weigh 1 per item and papers weigh 100 each.
				// Example: 50 questions, 10 chapters and 2 mock papers give a total of 50 + 10 +
				// 200 = 260.
				if (currentUpdate.question != null) {
					if (currentUpdate.question.status == DownloadStatus.SUCCESS) {
						doneCount += currentUpdate.question.questionNum;
					} else {
						// Flag "1" wipes the stored questions and resets the user's per-subject
						// status value to 0 before downloading again.
						if ("1".equals(currentUpdate.question.quesflag)) {
							DownloadDao.getInstance().deleteQuestions(subjectId);
							userPrefs.putLong(
									userPrefs.getUid() + "status"
											+ userPrefs.getSubject(), 0L);
						}
						submitted = true;
						downloadQueue.submit(new QuestionDownloadTask(
								majorId, subjectId,
								currentUpdate.question.quesflag));
					}
					total += currentUpdate.question.questionNum;
				}
				if (currentUpdate.chapter != null) {
					if (currentUpdate.chapter.status == DownloadStatus.SUCCESS) {
						doneCount += currentUpdate.chapter.chapterNum;
					} else {
						if ("1".equals(currentUpdate.chapter.chapterflag)) {
							DownloadDao.getInstance().deleteChapters(subjectId);
							userPrefs.putLong(
									userPrefs.getUid() + "status"
											+ userPrefs.getSubject(), 0L);
						}
						submitted = true;
						downloadQueue.submit(new ChapterDownloadTask(
								majorId, subjectId,
								currentUpdate.chapter.chapterflag));
					}
					total += currentUpdate.chapter.chapterNum;
				}
				if (currentUpdate.point != null) {
					if (currentUpdate.point.status == DownloadStatus.SUCCESS) {
						doneCount += currentUpdate.point.pointNum;
					} else {
						if ("1".equals(currentUpdate.point.pointflag)) {
							DownloadDao.getInstance().deletePoints(subjectId);
							userPrefs.putLong(
									userPrefs.getUid() + "status"
											+ userPrefs.getSubject(), 0L);
						}
						submitted = true;
						downloadQueue.submit(new PointDownloadTask(majorId,
								subjectId, currentUpdate.point.pointflag));
					}
					total += currentUpdate.point.pointNum;
				}
				if (currentUpdate.zPaper != null) {
					if (currentUpdate.zPaper.status == DownloadStatus.SUCCESS) {
						doneCount += 100 * currentUpdate.zPaper.zPaperNum;
					} else {
						if ("1".equals(currentUpdate.zPaper.zPaperflag)) {
							// Paper wipes are done by type: last_paper for zPaper and net_paper
							// for mPaper. They leave the status preference unchanged.
							DownloadDao.getInstance().deletePapers(subjectId,
									"last_paper");
						}
						submitted = true;
						downloadQueue.submit(new PaperDownloadTask(majorId,
								subjectId, currentUpdate.zPaper.zPaperflag,
								"zPaperflag"));
					}
					total += 100 * currentUpdate.zPaper.zPaperNum;
				}
				if (currentUpdate.mPaper != null) {
					if (currentUpdate.mPaper.status == DownloadStatus.SUCCESS) {
						doneCount += 100 * currentUpdate.mPaper.mPaperNum;
					} else {
						if ("1".equals(currentUpdate.mPaper.mPaperflag)) {
							DownloadDao.getInstance().deletePapers(subjectId,
									"net_paper");
						}
						submitted = true;
						downloadQueue.submit(new PaperDownloadTask(majorId,
								subjectId, currentUpdate.mPaper.mPaperflag,
								"mPaperflag"));
					}
					total += 100 * currentUpdate.mPaper.mPaperNum;
				}
				totalCounts.put(subjectId, total);
				doneCounts.put(subjectId, doneCount);
				currentUpdate = null;
				// With nothing submitted, no callback would open the lock, so success is reported
				// here instead of blocking.
				if (submitted) {
					lock.block();
				} else {
					broadcastSuccess(majorId, subjectId);
					DownloadDao.getInstance().updateSubjectStatus(subjectId,
							DownloadStatus.SUCCESS);
				}
			} else {
				// With no record, or a record with no parts, the counters for every subject are
				// cleared and this subject is marked failed.
				totalCounts.clear();
				doneCounts.clear();
				broadcastFailed(majorId, subjectId);
				DownloadDao.getInstance().updateSubjectStatus(subjectId,
						DownloadStatus.FAIL);
			}
		}

	}

	private boolean hasNoContent(CheckUpdateBean checkUpdate) {
		if (checkUpdate.chapter == null && checkUpdate.point == null
				&& checkUpdate.mPaper == null && checkUpdate.zPaper == null
				&& checkUpdate.question == null) {
			return true;
		}
		return false;
	}

	private void fetchUpdateInfo(final String subjectId) {
		new CheckUpdateRequest(this, subjectId,
				new CheckUpdateRequest.CheckUpdateListener() {
					@Override
					public void onUpdateChecked(CheckUpdateBean update) {
						// Only code 1 stores a fresh updateTime for the subject. Both callbacks
						// open the lock, so onHandleIntent resumes either way.
						if (update != null && update.code == 1) {
							AppPrefs.getInstance2().putString(
									"updateTime" + subjectId, DateUtils.getCurrentTime());
						}
						lock.open();
					}

					@Override
					public void onError() {
						currentUpdate = null;
						lock.open();
					}
				}).checkUpdate();
	}

	private boolean isAllDownloaded(String subjectId) {
		List<DownloadStatus> list = DownloadDao.getInstance().getItemStatuses(
				subjectId);
		for (DownloadStatus downloadStatus : list) {
			if (downloadStatus.getValue() != DownloadStatus.SUCCESS.getValue()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onDestroy() {
		Logger2.log("checkdown", "dowloadService destory");
		uploadReceiver.unregister(this);
		DownloadDao.getInstance().markUnfinishedAsFailed();
		super.onDestroy();
	}

	// 发送失败的广播
	public void broadcastFailed(String majorId, String subjectId) {
		// Sent on the action that AbstractReceiver listens for, carrying subject and major ids but
		// no count.
		Intent intent = new Intent(
				"com.obdera.med.exam.bank.downactivity");
		intent.putExtra(EXTRA_STATUS, STATUS_FAILED);
		intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
		intent.putExtra(EXTRA_MAJOR_ID, majorId);
		sendBroadcast(intent);
	}

	// 发送进度回调
	public void broadcastProgress(String majorId, String subjectId,
								  float progress) {
		Intent intent = new Intent(
				"com.obdera.med.exam.bank.downactivity");
		intent.putExtra(EXTRA_STATUS, STATUS_PROGRESS);
		intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
		intent.putExtra(EXTRA_MAJOR_ID, majorId);
		intent.putExtra(EXTRA_COUNT, progress);
		sendBroadcast(intent);
	}

	// 发送成功的广播
	public void broadcastSuccess(String majorId, String subjectId) {
		Intent intent = new Intent(
				"com.obdera.med.exam.bank.downactivity");
		intent.putExtra(EXTRA_STATUS, STATUS_SUCCESS);
		intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
		intent.putExtra(EXTRA_MAJOR_ID, majorId);
		sendBroadcast(intent);
	}

	/**
	 * Bracketed by startUse and endUse on the second pool, the same pair that MasterLoader wraps
	 * around its load.
	 */
	private void cleanSubject(final String subjectId) {
		TaskPoolManager.getSecondPool().startUse();
		DownloadDao.getInstance().updateChapterPointCounts(subjectId);
		TaskPoolManager.getSecondPool().endUse();
	}

}
