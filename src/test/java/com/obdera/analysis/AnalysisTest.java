/*
 * Checks Analysis end to end against the server from Await.server(). Events land in their tables,
 * and uploadAllRecords sends them and empties all four tables. A login stored while an upload is
 * in flight survives that upload's delete. The second test holds a write transaction on the
 * analysis database, so the upload's delete must wait until the newer login is stored.
 */
package com.obdera.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.db.AnalysisDbHelper;
import com.obdera.analysis.db.AppRuntimeDao;
import com.obdera.analysis.db.LoginInfoDao;
import com.obdera.analysis.db.PreventUserDao;
import com.obdera.analysis.db.RegisterInfoDao;
import com.obdera.frame.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class AnalysisTest {

	@Test
	public void recordsGoToAnalysisDbThenUpInBatchesAndAreCleared() {
		StandInServer server = Await.server();
		Context app = RuntimeEnvironment.getApplication();
		RegisterInfoDao registers = new RegisterInfoDao(app);
		LoginInfoDao logins = new LoginInfoDao(app);
		PreventUserDao prevented = new PreventUserDao(app);
		AppRuntimeDao runs = new AppRuntimeDao(app);

		Analysis.registerUser("300001", "13900000011", "newbie");
		Analysis.loginUser("300001", "newbie");
		Analysis.preventUserLogin("300002", "crowded");
		// Each recording call is checked in its own table before any upload, so a failure points
		// at the recording step and not the upload.
		assertTrue(registers.queryAll().stream().anyMatch(r -> "300001".equals(r.getUserId())));
		assertTrue(logins.queryAll().stream().anyMatch(r -> "300001".equals(r.getUserId())));
		assertTrue(prevented.queryAll().stream().anyMatch(r -> "300002".equals(r.getUserId())));
		assertFalse(runs.queryAllRuntimeInfo().isEmpty()); // this run, recorded at start

		Analysis.uploadAllRecords();
		// Uploading is asynchronous, so the test polls until every table is empty instead of
		// asserting at once.
		Await.until("every table uploaded and cleared", () -> registers.queryAll().isEmpty() && logins.queryAll().isEmpty()
				&& prevented.queryAll().isEmpty() && runs.queryAllRuntimeInfo().isEmpty());
		// Two usage records carry "newbie", its registration and its login. The refused login adds
		// one record carrying "crowded".
		assertEquals(2, server.store().records("usage").stream().filter(r -> r.containsValue("newbie")).count());
		assertEquals(1, server.store().records("usage").stream().filter(r -> r.containsValue("crowded")).count());
		// the run, with the user who signed in during it
		assertTrue(server.received("/analysisApi/batchUploadBaseInfo.shtm").stream().anyMatch(
				r -> r.host.equals("manage.mobile.stats.example") && r.param("content").contains("\"uid\":\"300001\"")));
	}

	/** A login recorded while the start's upload is under way is kept for the next upload. */
	@Test
	public void aLoginDuringTheUploadIsKeptForTheNext() {
		StandInServer server = Await.server();
		Context app = RuntimeEnvironment.getApplication();
		LoginInfoDao logins = new LoginInfoDao(app);
		SQLiteDatabase db = AnalysisDbHelper.getDatabase(app);
		Analysis.loginUser("300011", "early");
		db.beginTransaction(); // the upload's delete waits until the second login is stored
		try {
			Analysis.uploadAllRecords();
			// Waiting until the first login has reached the server ensures the upload already read
			// max(_id), so the second login gets a higher _id.
			Await.until("the login sent", () -> server.received("/CollectMobileData").stream().anyMatch(r -> r.param("jsonstr").contains("early")));
			Analysis.loginUser("300003", "latecomer");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		Await.until("the sent login deleted", () -> logins.queryAll().stream().noneMatch(r -> "300011".equals(r.getUserId())));
		// Only the later login remains, so it is the first row read back.
		assertEquals("300003", logins.queryAll().get(0).getUserId());
	}
}
