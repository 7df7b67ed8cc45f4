/*
 * Checks that QuestionParser stores fetched questions in the app database and that ExamDao reads
 * them back for points, papers, intelligent papers, one-to-one practice and offline picks. Each
 * test begins from a new process and database in setUp with user 200001 and subject 101.
 * closeDatabase ends each test. fetchAndParse sends the same request the app sends and returns the
 * question ids that parseQuestions reports. Questions stored by an earlier call in a test are seen
 * by later calls in that test, so the order of calls matters.
 */
package com.obdera.med.exam.bank.exam.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.frame.Await;
import com.obdera.frame.database.DatabaseUtil;
import com.obdera.frame.database.DbHelper;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.exam.model.AnswerDetail;
import com.obdera.med.exam.bank.exam.model.Question;
import com.obdera.med.exam.bank.exam.util.HttpTextFetcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class QuestionParserTest {

	/** The database stays open across tests of a sandbox: closed, the next test opens a fresh copy. */
	@After
	public void closeDatabase() {
		DbHelper.getInstance().getDatabase().close();
	}

	@Before
	public void setUp() {
		Await.server();
		AppStart.newProcess();
		new DbOpenHelper(RuntimeEnvironment.getApplication()).execute();
		// The user and subject here match the userID and courseID that fetchAndParse sends.
		PageExtra.setUserId("200001");
		PageExtra.setCurrentSubjectId("101");
		PageExtra.setLtime("1797130000000");
	}

	/** The request QuestionLoader sends (its parameters, signature left out), parsed as it does. */
	private static ArrayList<String> fetchAndParse(String path, String idName, String id, String fromWhere) {
		Map<String, String> params = new HashMap<String, String>();
		// Intelligent papers and one-to-one practice pass a null idName, so no id parameter is
		// sent. Their id (the subject) goes only to the parser.
		if (idName != null) {
			params.put(idName, id);
		}
		params.put("flag", "0");
		params.put("courseID", "101");
		params.put("userID", "200001");
		params.put("platformSource", "1");
		// The URL is the member API base, then the version path, then the endpoint, for example
		// ".../version2.0/getPointQuesInfo.shtm".
		String response = HttpTextFetcher.newInstance().fetchWithParams(
				AppProperties.getMemberApi() + "/newApi/qzbank/version2.0/" + path, params);
		// fromWhere selects how the parser stores the response, and id says which point, paper or
		// subject it belongs to.
		return QuestionParser.create().parseQuestions(id, response, fromWhere);
	}

	private static List<String> paperIds(String paperId) {
		List<String> ids = new ArrayList<String>();
		for (AnswerDetail detail : ExamDao.getInstance().getPaperQuestions(paperId)) {
			ids.add(detail.getQuestionId());
		}
		return ids;
	}

	/** A point's questions stored encrypted and read back whole, then papers, one-to-one and offline picks. */
	@Test
	public void questionsAreFetchedStoredAndReadBack() {
		// Point 10011 holds two questions, returned in id order.
		assertEquals(Arrays.asList("50001", "50006"), fetchAndParse("getPointQuesInfo.shtm", "pointID", "10011", "from_point"));
		Question q = ExamDao.getInstance().getQuestion("50001", false);
		assertEquals("<p>慢性阻塞性肺疾病最主要的危险因素是</p>", q.getContent());
		assertEquals("A", q.getRightAnswer());
		assertEquals("<p>吸烟是COPD最重要的环境发病因素。</p>", q.getAnalysis());
		assertEquals("1", q.getQuestionTypeId());
		assertEquals(5, q.getOptions().size());
		assertEquals("吸烟", q.getOptions().get(0).getContent());
		assertEquals("E", q.getOptions().get(4).getValue());
		assertEquals("慢性阻塞性肺疾病", q.getPoints().get(0).getPointName());
		// Reads the stored row directly, bypassing ExamDao. The text read whole above must not
		// appear here as plain text.
		Cursor raw = DatabaseUtil.getInstance().query("select content, analysis from qz_question where questionId = ?", new String[]{"50001"});
		raw.moveToFirst();
		assertFalse(raw.getString(0).contains("慢性"));
		raw.close();

		fetchAndParse("getPaperQuesInfo.shtm", "paperviewid", "7001", "from_paper");
		// Read back in the paper's own order: 50004 comes between 50001 and 50006, not in id
		// order.
		assertEquals(Arrays.asList("50001", "50004", "50006", "50002", "50003"), paperIds("7001"));
		// Parts are keyed by part id; part "2" is the second section.
		assertEquals("多选与判断", ExamDao.getInstance().getPaperParts("7001").get("2").getPartName());

		fetchAndParse("getIntelligentPaper.shtm", null, "101", "from_zhineng_mokao");
		// The parser records which paper it chose in AppPrefs. The assertion message is that id,
		// so a failure shows it.
		String random = AppPrefs.getInstance().getZhinengMokaoPaperId();
		assertTrue(random, random.equals("7001") || random.equals("7002"));
		assertFalse(paperIds(random).isEmpty());

		// no answers yet: every point of subject 101 is weak
		assertEquals(Arrays.asList("50001", "50002", "50003", "50004", "50006"),
				fetchAndParse("getOneToOneQues.shtm", null, "101", "from_ono_to_one"));

		// offline: random picks of the point, then its wrong and collected questions
		assertEquals(2, ExamDao.getInstance().getRandomQuestionIds("10011", "normal").size());
		// Each entry is "questionId,answer", so this marks 50006 as answered B while offline.
		ExamDao.getInstance().saveErrorQuestions("200001", new ArrayList<String>(Arrays.asList("50006,B")), "offline", "101", null);
		ExamDao.getInstance().saveCollect("200001", "50001", "offline", "101");
		// The same lookup returns wrong questions or favourites, depending on the mode string,
		// limited to point 10011.
		assertEquals(Arrays.asList("50006"), ExamDao.getInstance().getErrorQuestionIds("200001", "10011", "error_ques"));
		assertEquals(Arrays.asList("50001"), ExamDao.getInstance().getErrorQuestionIds("200001", "10011", "collect_ques"));
		assertEquals(Arrays.asList("50001"), ExamDao.getInstance().getCollectedQuestionIds("200001"));
	}

	/** A refused fetch stores nothing; fetching one-to-one practice again links each question to its point once. */
	@Test
	public void refusedAndRepeatedFetches() {
		// An unknown point gets a refusal, which parses to an empty list.
		assertTrue(fetchAndParse("getPointQuesInfo.shtm", "pointID", "99999", "from_point").isEmpty());
		// Nothing was stored for the refused point either.
		assertTrue(ExamDao.getInstance().getRandomQuestionIds("99999", "normal").isEmpty());
		fetchAndParse("getOneToOneQues.shtm", null, "101", "from_ono_to_one");
		fetchAndParse("getOneToOneQues.shtm", null, "101", "from_ono_to_one");
		// After two identical fetches, point 10012 still lists 50002 once, so a repeated fetch
		// adds no second link.
		assertEquals(Arrays.asList("50002"), ExamDao.getInstance().getRandomQuestionIds("10012", "normal"));
	}
}
