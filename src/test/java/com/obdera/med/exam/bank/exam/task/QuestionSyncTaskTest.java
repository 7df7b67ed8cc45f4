/*
 * Runs QuestionSyncTask in full mode on locally recorded work: wrong answers, favourites added and
 * cancelled, a submitted paper and a finished point practice. It checks that all of it reaches the
 * server and that the pending local rows are cleared. It then checks that CollectedQuestionsTask
 * refills favourites from the server. setUp starts a fresh process, opens the database and sets
 * the user, subject and Ltime on PageExtra. It also parses paper 7001 from the server, so its
 * questions exist locally before each test.
 */
package com.obdera.med.exam.bank.exam.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.frame.Await;
import com.obdera.frame.database.DbHelper;
import com.obdera.frame.database.DatabaseUtil;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.exam.data.ExamDao;
import com.obdera.med.exam.bank.exam.data.QuestionParser;
import com.obdera.med.exam.bank.exam.model.QuestionRecord;
import com.obdera.med.exam.bank.exam.util.HttpTextFetcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class QuestionSyncTaskTest {

	/** The database stays open across tests of a sandbox: closed, the next test opens a fresh copy. */
	@After
	public void closeDatabase() {
		DbHelper.getInstance().getDatabase().close();
	}

	private static final String BANK = "/newApi/qzbank/version2.0/";
	private StandInServer server;
	private final ExamDao dao = ExamDao.getInstance();

	@Before
	public void setUp() {
		server = Await.server();
		server.clearLog();
		AppStart.newProcess();
		// Opens the bundled database that the DAO calls in the test read and write.
		new DbOpenHelper(RuntimeEnvironment.getApplication()).execute();
		PageExtra.setUserId("200003");
		PageExtra.setCurrentSubjectId("101");
		PageExtra.setLtime("1797130000000");
		Map<String, String> params = new HashMap<String, String>();
		params.put("paperviewid", "7001");
		params.put("userID", "200003");
		// Fetched with the paper and user ids and parsed as from_paper, this stores the questions
		// that the checks below look up by point id.
		QuestionParser.create().parseQuestions("7001", HttpTextFetcher.newInstance().fetchWithParams(
				AppProperties.getMemberApi() + BANK + "getPaperQuesInfo.shtm", params), "from_paper");
	}

	/** Wrong answers, (un)favourites, a paper and a point practice done offline reach the server; favourites come back. */
	@Test
	public void offlineWorkIsSyncedAndFavouritesFetched() {
		// Each entry pairs a question id with the chosen answer, here saved with the "offline"
		// marker.
		dao.saveErrorQuestions("200003", new ArrayList<String>(Arrays.asList("50004,E")), "offline", "101", null);
		dao.saveCollect("200003", "50002", "offline", "101");
		dao.saveCancelCollect("200003", "50003", "offline", "101");
		// Question 50003 is both un-favourited and marked wrong, so the checks can see the two
		// lists kept apart.
		dao.saveErrorQuestions("200003", new ArrayList<String>(Arrays.asList("50003,A")), "online", "101", null);
		// Adds a submitted paper from the paper submission test, so the sync has a paper history
		// to send.
		PaperSubmitTaskTest.answeredPaper();
		QuestionRecord point = new QuestionRecord();
		point.setUserId("200003");
		point.setSubjectId("101");
		point.setPointId("10011");
		point.setCreateTime("2026-12-13 11:00:00");
		point.setPaperType("0");
		point.setSpendTime("60");
		dao.saveFinishedPoint(point);
		HashMap<String, String> answers = new HashMap<String, String>();
		answers.put("50006", "B");
		// Answers for point 10011 with paper type "0", matching the finished point saved just
		// above.
		dao.saveAnswers("0", null, "10011", answers, null, "2026-12-13 11:00:00");

		new QuestionSyncTask(RuntimeEnvironment.getApplication(), QuestionSyncTask.MODE_ALL).execute();
		// The sync runs asynchronously, so the test waits for several conditions together. Pending
		// paper and point histories must be gone and exactly one cancelFavors request sent. The
		// user's three pending lists must read back null.
		Await.until("everything synced", () -> dao.getUnsyncedPaperHistories().isEmpty()
				&& dao.getFinishedPointHistories().isEmpty() && server.received(BANK + "cancelFavors.shtm").size() == 1
				&& dao.getErrorQuestions("200003", "cancel_collect_ques") == null
				&& dao.getErrorQuestions("200003", "error_ques") == null && dao.getErrorQuestions("200003", "collect_ques") == null);

		assertTrue(dao.getErrorQuestionIds("200003", "10021", "error_ques").contains("50003")); // the cancel keeps the wrong answer
		// The offline wrong answer for 50004 must appear as a server error record for this user.
		assertTrue(server.store().records("error").stream()
				.anyMatch(e -> e.get("userID").equals("200003") && e.get("questionID").equals("50004")));
		assertEquals(Arrays.asList("0.0", "1.0"), PaperSubmitTaskTest.userScores(server, "200003"));

		// a new device: the favourites come from the server
		DatabaseUtil.getInstance().execSql("delete from qz_fav_error_question");
		// The local favourites were deleted just above, so any favourite found after this request
		// came from the server.
		new CollectedQuestionsTask(RuntimeEnvironment.getApplication()).startRequest(null);
		Await.until("favourites fetched", () -> !dao.getErrorQuestionIds("200003", "10012", "collect_ques").isEmpty());
		// Only 50002, the question favourited offline, comes back.
		assertEquals(Arrays.asList("50002"), dao.getErrorQuestionIds("200003", "10012", "collect_ques"));
		// Point 10021 holds 50003, whose favourite was cancelled, so that point gets no favourite
		// back.
		assertTrue(dao.getErrorQuestionIds("200003", "10021", "collect_ques").isEmpty());
	}
}
