/*
 * Submits a paper answered offline through PaperSubmitTask and checks what comes back and is kept.
 * That covers the point mastery changes, the cleared unsynced history, the paper's new score id
 * and the score the server records. setUp starts a new process and database for user 200002 and
 * parses paper 7001 first, because answeredPaper saves answers to that paper's questions.
 * answeredPaper and userScores are package-level so that ExamTaskRulesTest can reuse them.
 */
package com.obdera.med.exam.bank.exam.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.frame.Await;
import com.obdera.frame.database.DbHelper;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.exam.data.ExamDao;
import com.obdera.med.exam.bank.exam.data.QuestionParser;
import com.obdera.med.exam.bank.exam.model.ExamSettings;
import com.obdera.med.exam.bank.exam.model.QuestionRecord;
import com.obdera.med.exam.bank.exam.util.HttpTextFetcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class PaperSubmitTaskTest {

	/** The database stays open across tests of a sandbox: closed, the next test opens a fresh copy. */
	@After
	public void closeDatabase() {
		DbHelper.getInstance().getDatabase().close();
	}

	/**
	 * The same time is written to the saved answers, the record and the submitted history, so all
	 * three describe one sitting.
	 */
	private static final String TIME = "2026-12-13 10:00:00";
	private StandInServer server;

	@Before
	public void setUp() {
		server = Await.server();
		AppStart.newProcess();
		new DbOpenHelper(RuntimeEnvironment.getApplication()).execute();
		PageExtra.setUserId("200002");
		PageExtra.setCurrentSubjectId("101");
		PageExtra.setLtime("1797130000000");
		// Paper 7001 must be parsed before any answers to it are saved.
		Map<String, String> params = new HashMap<String, String>();
		params.put("paperviewid", "7001");
		params.put("userID", "200002");
		QuestionParser.create().parseQuestions("7001", HttpTextFetcher.newInstance().fetchWithParams(
				AppProperties.getMemberApi() + "/newApi/qzbank/version2.0/getPaperQuesInfo.shtm", params), "from_paper");
	}

	/** The scores that the server keeps for the user, lowest first. */
	static List<String> userScores(StandInServer server, String userId) {
		List<String> scores = new ArrayList<String>();
		for (Map<String, String> score : server.store().records("paper")) {
			if (score.get("userID").equals(userId)) {
				scores.add(score.get("lastScore"));
			}
		}
		// Scores are sorted as strings.
		Collections.sort(scores);
		return scores;
	}

	/** A paper answered offline and kept as AnswerResultActivity keeps it. */
	static QuestionRecord answeredPaper() {
		HashMap<String, String> answers = new HashMap<String, String>();
		answers.put("50001", "A");
		answers.put("50004", "E");
		// The answers map question id to the answer given. 50001 gets A and 50004 gets E.
		ExamDao.getInstance().saveAnswers("1", null, "7001", answers, null, TIME);
		QuestionRecord record = new QuestionRecord();
		record.setUserId(PageExtra.getUserId());
		record.setSubjectId("101");
		record.setPaperId("7001");
		record.setSyncState("offline");
		// Starts empty; a successful submit fills in the server's score id on this same record.
		record.setPaperScoreId("");
		record.setCreateTime(TIME);
		record.setPaperType("1");
		record.setSpendTime("300");
		// Saved with sync state "offline", so it counts among the unsynced paper histories.
		ExamDao.getInstance().saveFinishedPaper(record);
		return record;
	}

	/** The server scores the paper; the mastery changes and the paper's score id are stored. */
	@Test
	public void submittedPaperIsScoredAndKept() {
		QuestionRecord record = answeredPaper();
		// The history mirrors the record: the same two answers, flag 1, paper 7001, 300 seconds,
		// the shared time and a total score of 5.
		String history = "[{\"answers\":[{\"questionID\":\"50001\",\"userAnswer\":\"A\"},{\"questionID\":\"50004\",\"userAnswer\":\"E\"}],"
				+ "\"flag\":\"1\",\"paperViewID\":\"7001\",\"spendTime\":\"300\",\"createTime\":\"" + TIME + "\",\"totalscore\":\"5\"}]";
		List<List<ExamSettings>> points = new ArrayList<List<ExamSettings>>();
		boolean[] paperDone = {false};
		new PaperSubmitTask(RuntimeEnvironment.getApplication(), record, history, Arrays.asList(record),
				(code, isPaperView, msg, settings) -> {
					if (isPaperView) {
						paperDone[0] = "1".equals(code);
					} else {
						points.add(settings);
					}
				}, false).startRequest(null);
		Await.until("paper submitted", () -> paperDone[0]);

		ExamSettings copd = points.get(0).get(0);
		assertEquals("10011", copd.getPointId());
		// Point 10011 goes from 0.0 to 1.0 mastery after its answered question came back right,
		// and the same value is stored locally.
		assertEquals("1.0", copd.getNewMaster());
		assertEquals("0.0", copd.getOldMaster());
		assertEquals("1.0", ExamDao.getInstance().getMasterLevel("200002", "10011"));
		// Point 10021 keeps 0.0 mastery.
		assertEquals("0.0", ExamDao.getInstance().getMasterLevel("200002", "10021"));
		assertTrue(ExamDao.getInstance().getUnsyncedPaperHistories().isEmpty());
		// Read from the record passed in, which the task updated in place.
		String paperScoreId = record.getPaperScoreId();
		assertNotNull(paperScoreId);
		// The answers saved earlier can now be read under the server's score id.
		assertEquals("E", ExamDao.getInstance().getUserAnswers("200002", "7001", paperScoreId, null).get("50004"));
		assertEquals(Arrays.asList("1.0"), userScores(server, "200002"));
	}
}
