/*
 * Runs the box tasks against the server from Await.server, whose store holds records the test
 * seeds, and checks both what each callback delivers and what the tasks write to local tables
 * through BoxDao. Before each test, setUp resets the process state, opens the database and sets
 * the user, subject and major prefs. Every callback appends to one shared list, and next waits for
 * that list to grow. stored waits on the second pool, so the asynchronous writes have landed
 * before the DAO is queried.
 */
package com.obdera.med.exam.bank.box.task;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.frame.Await;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.DataDecoder;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.entity.BoxBean;
import com.obdera.med.exam.bank.box.entity.HisAnswerBean;
import com.obdera.med.exam.bank.box.entity.HisInfo;
import com.obdera.med.exam.bank.box.entity.HornorInfo;
import com.obdera.med.exam.bank.box.entity.LearnReportInfo;
import com.obdera.med.exam.bank.box.entity.PaperInfo;
import com.obdera.med.exam.bank.box.entity.PaperInfos;
import com.obdera.med.exam.bank.box.entity.PointMastInfo;
import com.obdera.med.exam.bank.box.entity.SearchBean;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class BoxTasksTest {

	/**
	 * All callbacks in a test share this list, and errors arrive as the string error, so a failed
	 * task makes the cast after next fail instead of hanging.
	 */
	private final List<Object> answers = new ArrayList<Object>();
	private StandInServer server;
	private Context app;
	/**
	 * Starts as 400005 for each test; the second test switches it, so submitted records belong to
	 * whichever user is current.
	 */
	private String uid = "400005";

	@Before
	public void setUp() throws Exception {
		server = Await.server();
		app = RuntimeEnvironment.getApplication();
		AppStart.newProcess();
		new DbOpenHelper(app).execute();
		AppPrefs.getInstance2().setUserUid("400005");
		AppPrefs.getInstance2().setSubject("101");
		AppPrefs.getInstance2().setMajorId("1");
		PageExtra.setLtime("1765600000");
	}

	/** A paper that user 400005 submitted (ExamApi keeps them under "paper"). */
	private void submitted(String paperId, String score, String time, String total, String right) {
		Map<String, String> paper = new HashMap<String, String>();
		paper.put("userID", uid);
		paper.put("courseID", "101");
		paper.put("paperViewID", paperId);
		paper.put("paperScore", score);
		paper.put("spendTime", "600");
		paper.put("createTime", time);
		paper.put("totalNum", total);
		paper.put("rightNum", right);
		// Records go into the server store's paper collection, where the tasks read them back.
		server.store().record("paper", paper);
	}

	/** Waits until the single-thread pool that stores the answers has run what was queued before. */
	private static void stored() {
		final boolean[] done = new boolean[1];
		// The pool runs tasks one at a time, so this marker runs only after the writes queued
		// before it have finished.
		TaskPoolManager.getSecondPool().execute(() -> done[0] = true);
		Await.until("the stored answer", () -> done[0]);
	}

	private Object next() {
		// Size is read before waiting, so the element returned is the first one added after that
		// point.
		int size = answers.size();
		Await.until("an answer", () -> answers.size() > size);
		return answers.get(size);
	}

	/** History pages stored beside the unsynced local ones; paper lists cached by type; box counts. */
	@Test
	public void historyPapersAndBoxCounts() throws Exception {
		submitted("7001", "3", "2026-12-01 10:00:00", "5", "3");
		submitted("7002", "2", "2026-12-02 10:00:00", "3", "2");
		// One local row marked offline for paper 7001 sits beside the two server records; the
		// counts below expect 3 rows in all and 1 unsynced.
		BoxDao.getInstance().insertRow("qz_finished_paper_exam_history", values("0", "offline"));
		new HistoryPaperTask(app, new HistoryPaperTask.HistoryCallback() {
			public void onSuccess(HisAnswerBean bean) {
				answers.add(bean);
			}

			public void onError() {
				answers.add("error");
			}
		}).startRequest(null);
		HisAnswerBean history = (HisAnswerBean) next();
		// Entry 0 carries score 2, the score of paper 7002, which was submitted on the later date.
		assertEquals("内科学网校模考一", history.historyPaperList.get(0).paperViewName);
		assertEquals("2", history.historyPaperList.get(0).lastScore);
		stored();
		// The two server papers plus the offline row give 3 rows for user 400005 and subject 101.
		assertEquals(3, BoxDao.getInstance().queryHistory("400005", "101").size());
		List<HisInfo> offline = BoxDao.getInstance().queryHistoryBySyncState("400005", "101", "offline");
		assertEquals(1, offline.size());
		assertEquals(1, BoxDao.getInstance().countUnsyncedHistory("400005", "101"));

		PaperListTask.PaperListCallback papers = new PaperListTask.PaperListCallback() {
			public void onSuccess(PaperInfos infos) {
				answers.add(infos);
			}

			public void onError() {
				answers.add("error");
			}
		};
		new PaperListTask(app, "1", papers).startRequest(null);
		PaperInfos last = (PaperInfos) next();
		assertEquals("7001", last.paper.get(0).getPaperId());
		// The study count is expected to equal the number of stored paper records with paperViewID
		// 7001, which is 1 here.
		long practised = server.store().records("paper").stream().filter(r -> "7001".equals(r.get("paperViewID"))).count();
		assertEquals(String.valueOf(practised), last.paper.get(0).getStudyTimes());
		new PaperListTask(app, "2", papers).startRequest(null);
		assertEquals("7002", ((PaperInfos) next()).paper.get(0).getPaperId());
		stored();
		assertEquals(30, BoxDao.getInstance().queryPaper("7002", "net_paper").getLimitMinuteTime());
		// The type 1 paper 7001 is cached under last_paper, not net_paper, and its allScore 5
		// matches the totalNum it was submitted with.
		PaperInfo cached = BoxDao.getInstance().queryPaper("7001", "last_paper");
		assertEquals("5", cached.getAllScore());
		assertEquals(null, BoxDao.getInstance().queryPaper("7001", "net_paper"));

		new BoxRequest(app, new BoxRequest.BoxListener() {
			public void onBoxLoaded(BoxBean bean) {
				answers.add(bean);
			}

			public void onError() {
				answers.add("error");
			}
		}).startRequest(null);
		BoxBean box = (BoxBean) next();
		assertEquals("2", box.paperHisCnt);
		// cumulativeCnt 8 matches the 5 plus 3 answered questions, and 63 matches 5 right out of
		// 8, which is 62.5 percent rounded up.
		assertEquals("8", box.cumulativeCnt);
		assertEquals("63", box.subjectPercer);
		// The box result is also cached as JSON in prefs under boxsave followed by subject id 101.
		assertEquals(true, AppPrefs.getInstance2().getString("boxsave101", "").contains("\"paperHisCnt\":\"2\""));
	}

	private static android.content.ContentValues values(String paperScoreId, String syncState) {
		android.content.ContentValues v = new android.content.ContentValues();
		v.put("userId", "400005");
		v.put("subjectId", "101");
		v.put("paperScoreId", paperScoreId);
		v.put("paperId", "7001");
		v.put("paperType", "1");
		v.put("syncState", syncState);
		return v;
	}

	/** Mastery by degree, search by keyword, the learning report and honor titles. */
	@Test
	public void masterySearchReportAndHonors() throws Exception {
		// A different user id, so records submitted under 400005 do not match this user.
		uid = "400006";
		AppPrefs.getInstance2().setUserUid(uid);
		submitted("7001", "4", "2026-12-01 10:00:00", "5", "4");
		Map<String, String> report = new HashMap<String, String>();
		report.put("userID", uid);
		// The report holds two points with afterMaster values 85 and 70; the task returns 3
		// entries, with degrees 1, 0 and -1 in that order.
		report.put("pointList", "[{\"pointID\":\"10011\",\"afterMaster\":\"85\"},{\"pointID\":\"10012\",\"afterMaster\":\"70\"}]");
		server.store().record("report", report);

		new MasteryTask(app, new MasteryTask.MasteryCallback() {
			public void onSuccess(List<PointMastInfo> list) {
				answers.add(list);
			}

			public void onError() {
				answers.add("error");
			}
		}).load();
		@SuppressWarnings("unchecked")
		List<PointMastInfo> mastery = (List<PointMastInfo>) next();
		assertEquals(3, mastery.size());
		assertEquals("1", mastery.get(0).degree);
		assertEquals("0", mastery.get(1).degree);
		assertEquals("-1", mastery.get(2).degree);
		stored();
		assertEquals(3, BoxDao.getInstance().queryPointMasteries(uid, "101").size());

		new SearchTask(app, "哮喘", new SearchTask.SearchListener() {
			public void onSuccess(SearchBean bean) {
				answers.add(bean);
			}

			public void onFailure() {
				answers.add("error");
			}
		}).startRequest(null);
		SearchBean found = (SearchBean) next();
		assertEquals(1, found.pointList.size());
		assertEquals("支气管哮喘", found.pointList.get(0).pointName);
		// The value 0.7 matches a stored afterMaster of 70 divided by 100.
		assertEquals("0.7", found.pointList.get(0).master);

		new LearnReportTask(app, new LearnReportTask.LearnReportCallback() {
			public void onSuccess(LearnReportInfo info) {
				answers.add(info);
			}

			public void onError() {
				answers.add("error");
			}
		}).startRequest(null);
		LearnReportInfo learn = (LearnReportInfo) next();
		// The 4.0 total is the single submitted score of 4; 80% is 4 right out of 5; 33% is one of
		// three mastery points; and 600 is the submitted spendTime.
		assertEquals("4.0", learn.totalScore);
		assertEquals("33%", learn.master);
		assertEquals("33%", learn.notPractice);
		assertEquals("80%", learn.cumurightPer);
		assertEquals(4f, learn.scoreChange.todayScore, 0);
		assertEquals(1, learn.userscore.size());
		assertEquals(600, learn.learningTime);

		new HonorTask(app, new HonorTask.HonorCallback() {
			public void onSuccess(HornorInfo info) {
				answers.add(info);
			}

			public void onError() {
				answers.add("error");
			}
		}).startRequest(null);
		// The callback value is only waited for; the honors are checked in the local table the
		// task filled.
		next();
		assertEquals("小有所成", BoxDao.getInstance().queryHonor(15).honorName);
		assertEquals(2, BoxDao.getInstance().queryAllHonors().size());
	}
}
