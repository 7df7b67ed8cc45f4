/*
 * Covers task rules outside the happy path: a refused paper submit and score-trend request, cached
 * course lists when offline, and which requests each QuestionSyncTask mode sends. setUp starts a
 * new process and database for user 200006 and clears the server's request log. The test can then
 * count requests through server.received. Work saved offline through ExamDao and
 * PaperSubmitTaskTest.answeredPaper is what the sync tasks later send.
 */
package com.obdera.med.exam.bank.exam.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.frame.Await;
import com.obdera.frame.database.DbHelper;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.exam.data.ExamDao;
import com.obdera.med.exam.bank.exam.model.PaperAnswerInfo;
import com.obdera.med.exam.bank.exam.model.QuestionRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class ExamTaskRulesTest {

	/** The database stays open across tests of a sandbox: closed, the next test opens a fresh copy. */
	@After
	public void closeDatabase() {
		DbHelper.getInstance().getDatabase().close();
	}

	/**
	 * The path prefix used to look up logged requests by endpoint.
	 */
	private static final String BANK = "/newApi/qzbank/version2.0/";
	private StandInServer server;

	@Before
	public void setUp() {
		server = Await.server();
		// Clearing the log means request counts below cover only this test.
		server.clearLog();
		AppStart.newProcess();
		new DbOpenHelper(RuntimeEnvironment.getApplication()).execute();
		PageExtra.setUserId("200006");
		PageExtra.setCurrentSubjectId("101");
		PageExtra.setLtime("1797130000000");
	}

	/** A refused submit or score request reaches the listener with the server's message and stores nothing. */
	@Test
	public void refusalsReachTheListener() {
		QuestionRecord signedOut = PaperSubmitTaskTest.answeredPaper();
		// An empty user id makes the server refuse the submit.
		signedOut.setUserId("");
		List<String> results = new ArrayList<String>();
		new PaperSubmitTask(RuntimeEnvironment.getApplication(), signedOut, "[]", null,
				(code, isPaperView, msg, settings) -> results.add(code + " " + isPaperView + " " + settings), false).startRequest(null);
		new ScoreTendencyTask(RuntimeEnvironment.getApplication(), "", (code, scores, msg) -> results.add(code + " " + scores + " " + msg))
				.startRequest(null);
		// Both tasks answer asynchronously in either order, so the check uses containsAll.
		Await.until("both answered", () -> results.size() == 2);
		assertTrue(results.toString(), results.containsAll(Arrays.asList("0 false null", "0 null 参数错误")));
		// The refused paper keeps its unsynced history, so exactly one remains.
		assertEquals(1, ExamDao.getInstance().getUnsyncedPaperHistories().size());
	}

	/** Offline, courses come from the cache of an earlier answer and the score trend asks nothing. */
	@Test
	public void offlineCoursesComeFromTheCache() {
		List<List<PaperAnswerInfo>> cwares = new ArrayList<List<PaperAnswerInfo>>();
		new CwareInfoTask(RuntimeEnvironment.getApplication(), "10012", (code, list, msg) -> cwares.add(list)).startRequest(null);
		// This first online answer is what fills the course cache.
		Await.until("online courses", () -> cwares.size() == 1);
		// With no active network the app sees itself offline.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		new CwareInfoTask(RuntimeEnvironment.getApplication(), "10012", (code, list, msg) -> cwares.add(list)).startRequest(null);
		new ScoreTendencyTask(RuntimeEnvironment.getApplication(), "7001", (code, scores, msg) -> cwares.add(null)).startRequest(null);
		// Two entries are already here, with no wait. The offline course request answered from its
		// cache at once, and the score-trend listener was not called.
		assertEquals(2, cwares.size());
		assertEquals("支气管哮喘的体征", cwares.get(1).get(0).getVideoName());
		// Only the first, online course request reached the server.
		assertEquals(1, server.received().size());
	}

	/** Each sync mode sends only its own kind of offline work. */
	@Test
	public void syncModesSendOnlyTheirKind() {
		ExamDao dao = ExamDao.getInstance();
		// "50004,E" is a question id and the answer given, separated by a comma.
		dao.saveErrorQuestions("200006", new ArrayList<String>(Arrays.asList("50004,E")), "offline", "101", null);
		dao.saveCollect("200006", "50002", "offline", "101");
		PaperSubmitTaskTest.answeredPaper();
		new QuestionSyncTask(RuntimeEnvironment.getApplication(), QuestionSyncTask.MODE_ERROR).execute();
		// Waits until the error list has nothing left to send, at which point the lookup returns
		// null.
		Await.until("errors sent", () -> dao.getErrorQuestions("200006", "error_ques") == null);
		new QuestionSyncTask(RuntimeEnvironment.getApplication(), QuestionSyncTask.MODE_COLLECT).execute();
		Await.until("favourites sent", () -> dao.getErrorQuestions("200006", "collect_ques") == null);
		// Error and favourite modes left the offline paper unsent.
		assertTrue(server.received(BANK + "savePaperView.shtm").isEmpty());
		assertEquals(1, server.received(BANK + "saveErrorQue.shtm").size());
		new QuestionSyncTask(RuntimeEnvironment.getApplication(), QuestionSyncTask.MODE_PAPER).execute();
		Await.until("paper sent", () -> dao.getUnsyncedPaperHistories().isEmpty());
		// After paper mode each endpoint has one request, so no mode resent another's work.
		assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(server.received(BANK + "saveErrorQue.shtm").size(),
				server.received(BANK + "saveFavors.shtm").size(), server.received(BANK + "savePaperView.shtm").size()));
		assertFalse(server.store().records("paper").isEmpty());
	}
}
