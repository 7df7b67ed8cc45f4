package com.obdera.med.exam.bank.box.task.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.frame.Await;
import com.obdera.frame.database.DatabaseUtil;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppConstants;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.ContentCipher;
import com.obdera.med.exam.bank.box.db.DownloadDao;
import com.obdera.med.exam.bank.box.entity.DownloadBean;
import com.obdera.med.exam.bank.box.entity.DownloadStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class DownLoadServiceTest {

	/**
	 * Filled by the broadcast receiver and read by the waits on the test thread, hence the
	 * synchronized list.
	 */
	private final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Await.server();
		Context app = RuntimeEnvironment.getApplication();
		AppStart.newProcess();
		new DbOpenHelper(app).execute();
		AppPrefs.getInstance2().setUserUid("100001");
		PageExtra.setUserId("100001");
		PageExtra.setLtime("1765600000");
		PageExtra.setToken("token");
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// A broadcast without the status extra is recorded as 0.
				statuses.add(intent.getIntExtra(DownLoadService.EXTRA_STATUS, 0));
			}
		}, new IntentFilter("com.obdera.med.exam.bank.downactivity"));
	}

	private void download(String subjectId) throws Exception {
		// One SubUpdateInfo whose courseID is the subject parsed as an int, e.g. "101" becomes
		// 101, saved under major "1" to match the intent's marjorId extra.
		DownloadBean list = new DownloadBean();
		list.updateContentList = new ArrayList<DownloadBean.SubUpdateInfo>();
		list.updateContentList.add(new DownloadBean.SubUpdateInfo());
		list.updateContentList.get(0).courseID = Integer.parseInt(subjectId);
		DownloadDao.getInstance().saveSubjectUpdates("1", list);
		final DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
		// Cleared per download so that statuses from an earlier run cannot satisfy this run's
		// wait.
		statuses.clear();
		final Intent intent = new Intent().putExtra("marjorId", "1").putExtra("subjectId", subjectId);
		// onHandleIntent is called directly on a plain thread, so the wait can tell when handling
		// is over from the thread no longer being alive.
		Thread worker = new Thread(() -> service.onHandleIntent(intent));
		worker.start();
		Await.until("the download", () -> !worker.isAlive() && (statuses.contains(DownLoadService.STATUS_SUCCESS)
				|| statuses.contains(DownLoadService.STATUS_FAILED)));
		// its reports are handled on the shared pool; a late one would open the next download's wait
		Await.until("the last reports", () -> !TaskPoolManager.getSharedPool().isBusy());
		service.onDestroy();
	}

	/**
	 * Reads column 0 of the first row, which suits the single-row count(*) queries used here.
	 */
	private static int count(String sql) {
		Cursor c = DatabaseUtil.getInstance().query(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** Every part of subject 101 is stored, text encrypted; an update replaces the old rows. */
	@Test
	public void downloadsSubjectThenReplacesItAfterAnUpdate() throws Exception {
		download("101");
		assertEquals(true, statuses.contains(DownLoadService.STATUS_PROGRESS));
		assertTrue(statuses.contains(DownLoadService.STATUS_SUCCESS)); // a progress computed on the shared pool may come after it
		assertEquals(DownloadStatus.SUCCESS, DownloadDao.getInstance().getSubject("101").subStatus);
		assertEquals(2, count("select count(*) from qz_chapter where subjectId='101'"));
		assertEquals(3, count("select count(*) from qz_chapter_point where subjectId='101'"));
		assertEquals(5, count("select count(*) from qz_question where subjectId='101'"));
		assertEquals(1, count("select count(*) from qz_paper where subjectId='101' and type='last_paper'"));
		assertEquals(1, count("select count(*) from qz_paper where subjectId='101' and type='net_paper'"));
		assertEquals(8, count("select count(*) from qz_paper_question where subjectId='101'"));
		Cursor c = DatabaseUtil.getInstance().query("select content from qz_question where questionId='50001'", null);
		c.moveToFirst();
		String stored = c.getString(0);
		c.close();
		// The stored text must differ from the plain text yet decrypt back to it with the current
		// package as key.
		assertNotEquals("<p>慢性阻塞性肺疾病最主要的危险因素是</p>", stored);
		assertEquals("<p>慢性阻塞性肺疾病最主要的危险因素是</p>", ContentCipher.decrypt(stored, AppConstants.currentPackage));
		// The questions for one subject are fetched in four requests.
		assertEquals(4, server.received("/newApi/qzbank/version2.0/getQuesToDown.shtm").size());

		// rows left from an older bank, then the server's bank changes after this download
		DatabaseUtil.getInstance().execSql("insert into qz_chapter (chapterId, chapterName, subjectId) values (?, ?, ?)",
				new Object[] { "9999", "old", "101" });
		// Together with chapter 9999 above, this net_paper row 6999 is not in the server's bank,
		// so it can only survive if the update keeps old rows.
		DatabaseUtil.getInstance().execSql("insert into qz_paper (subjectId, paperId, type) values (?, ?, ?)",
				new Object[] { "101", "6999", "net_paper" });
		// The stored update time for subject 101 is set earlier than the time recorded on the
		// server as boxUpdate, so the next download sees a newer bank.
		AppPrefs.getInstance2().putString("updateTime101", "2026-06-01 00:00:00");
		Map<String, String> update = new HashMap<String, String>();
		update.put("subjectId", "101");
		update.put("time", "2026-07-01 00:00:00");
		server.store().record("boxUpdate", update);
		download("101");
		assertTrue(statuses.contains(DownLoadService.STATUS_SUCCESS)); // a progress computed on the shared pool may come after it
		// The counts equal those of the first download, so chapter 9999 and paper 6999 were
		// removed by the update: 2 chapters, and 1 last_paper plus 1 net_paper.
		assertEquals(2, count("select count(*) from qz_chapter where subjectId='101'"));
		assertEquals(2, count("select count(*) from qz_paper where subjectId='101'"));
	}

	/** A subject the server has no bank for: the update check fails, the subject is marked failed. */
	@Test
	public void failedCheckMarksTheSubjectFailed() throws Exception {
		download("102");
		// Failure must be the final status broadcast, not just one among others.
		assertEquals(DownLoadService.STATUS_FAILED, statuses.get(statuses.size() - 1).intValue());
		assertEquals(DownloadStatus.FAIL, DownloadDao.getInstance().getSubject("102").subStatus);
		// Nothing of subject 102 is stored after the failed check.
		assertEquals(0, count("select count(*) from qz_chapter where subjectId='102'"));
	}
}
