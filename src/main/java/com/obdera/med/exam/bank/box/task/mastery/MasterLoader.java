/*
 * Loads point mastery data for the current user and subject as an AsyncTaskLoader, and starts
 * loading from its constructor. loadMasters fetches from the network through MasteryTask when the
 * device is connected, the last fetch is more than six hours old and
 * CommonUtils.checkWifi(activity, true) returns false. It then blocks on a ConditionVariable until
 * a callback arrives. Otherwise, or on error, it reads the cached rows from BoxDao.
 */
package com.obdera.med.exam.bank.box.task.mastery;

import android.os.ConditionVariable;
import android.support.v4.content.AsyncTaskLoader;

import com.obdera.frame.device.NetworkUtil;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.entity.PointMastInfo;
import com.obdera.med.exam.bank.box.task.MasteryTask;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.box.ui.MasterActivity;

import java.util.List;

public class MasterLoader extends AsyncTaskLoader<List<PointMastInfo>> {

	/**
	 * Set inside the MasteryTask callbacks and read after block returns.
	 */
	private volatile List<PointMastInfo> masterList;
	private MasterActivity activity;

	private ConditionVariable loadLock;

	@Override
	public List<PointMastInfo> loadInBackground() {
		return loadMasters();
	}

	public MasterLoader(MasterActivity activity) {
		super(activity);
		this.activity = activity;
		loadLock = new ConditionVariable();
		forceLoad();
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
	}

	public List<PointMastInfo> loadMasters() {
		TaskPoolManager.getSecondPool().startUse();
		if (NetworkUtil.isConnected(activity) && isCacheExpired()&&!CommonUtils.checkWifi(activity,true)) {
			loadLock.close();
			new MasteryTask(activity, new MasteryTask.MasteryCallback() {

				@Override
				public void onSuccess(List<PointMastInfo> list) {
					// Only a successful fetch refreshes the timestamp, keyed by uid, "lasttime"
					// and subject, so after an error the next load tries the network again.
					AppPrefs.getInstance2().putLong(
							AppPrefs.getInstance2().getUid() + "lasttime"
									+ AppPrefs.getInstance2().getSubject(),
							System.currentTimeMillis());
					masterList = list;
					loadLock.open();
				}

				@Override
				public void onError() {
					masterList = loadCachedMasters();
					loadLock.open();
				}
			}).load();
			// Waits on the loader's background thread, where loadInBackground calls this method,
			// until one of the callbacks opens the lock.
			loadLock.block();
		} else {
			masterList = loadCachedMasters();
		}
		TaskPoolManager.getSecondPool().endUse();
		return masterList;
	}

	/**
	 * Six hours: 6 * 60 * 60 * 1000 = 21,600,000 ms.
	 */
	private static final long cacheDurationMs = 6 * 60 * 60 * 1000;

	private boolean isCacheExpired() {
		long last = AppPrefs.getInstance2().getLong(
				AppPrefs.getInstance2().getUid() + "lasttime"
						+ AppPrefs.getInstance2().getSubject(), 0L);
		// With no stored timestamp, last is 0, so the cache counts as expired and a fetch is
		// tried.
		if (System.currentTimeMillis() - last > cacheDurationMs) {
			return true;
		}
		return false;
	}

	private List<PointMastInfo> loadCachedMasters() {
		String uid = AppPrefs.getInstance2().getUid();
		String subjectId = AppPrefs.getInstance2().getSubject();
		List<PointMastInfo> masterList = BoxDao.getInstance()
				.queryPointMasteries(uid, subjectId);
		return masterList;
	}

}
