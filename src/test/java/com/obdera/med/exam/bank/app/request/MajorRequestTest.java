/*
 * Runs MajorRequest, ChapterListRequest and PointListRequest against StandInServer. Their results
 * are read back from MajorDao, ChapterDao and PointDao rather than taken from the callbacks. The
 * first test chains the requests: each callback appends to answers, and the next request starts
 * only after the list has grown, so each read sees the previous store. The second test shows that
 * a failed request reports onError and leaves what an earlier success stored.
 */
package com.obdera.med.exam.bank.app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.frame.Await;
import com.obdera.med.exam.bank.app.dao.ChapterDao;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.app.dao.MajorDao;
import com.obdera.med.exam.bank.app.dao.PointDao;
import com.obdera.med.exam.bank.app.entity.ExamPaper;
import com.obdera.med.exam.bank.app.entity.ExamRecord;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.entity.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class MajorRequestTest {

	/** Majors and subjects, then a subject's chapters and a chapter's points, fetched, stored, read offline. */
	@Test
	public void majorsChaptersAndPointsAreFetchedStoredAndReadBack() throws Exception {
		StandInServer.startAsProxy();
		Context context = RuntimeEnvironment.getApplication();
		AppStart.newProcess();
		new DbOpenHelper(context).execute();
		final List<Object> answers = new ArrayList<Object>();

		new MajorRequest(context, new MajorRequest.MajorCallback() {
			public void onMajorsLoaded(List<ExamPaper> majors) {
				answers.add(majors);
			}

			public void onError() {
				fail("majors");
			}
		}).startRequest(null);
		Await.until("the answer", () -> answers.size() == 1);
		assertEquals(2, MajorDao.getInstance().getMajors().size());
		// Subjects are stored under their major id, so major 1 yields its two subjects in the
		// order the server sent them.
		List<ExamPaper> subjects = MajorDao.getInstance().getSubjectsByMajor("1");
		assertEquals("内科学", subjects.get(0).getSubjectName());
		assertEquals(2, subjects.size());

		// The current subject in PageExtra is set to 101, the same subject the chapter request
		// below asks for.
		PageExtra.setCurrentSubjectId("101");
		new ChapterListRequest(context, new ChapterListRequest.ChapterListCallback() {
			public void onSuccess(List<ExamRecord> chapters) {
				answers.add(chapters);
			}

			public void onError() {
				fail("chapters");
			}
		}, "1", "101", "100001").startRequest(null);
		Await.until("the answer", () -> answers.size() == 2);
		List<ExamRecord> chapters = ChapterDao.getInstance().getChapters("101");
		assertEquals("呼吸系统疾病", chapters.get(0).getChapterName());
		// getPointCount returns text, so the count is compared as the string "2".
		assertEquals("2", chapters.get(0).getPointCount());
		assertEquals(2, chapters.size());

		new PointListRequest(context, new PointListRequest.PointCallback() {
			public void onPointsLoaded(List<UserProfile> points) {
				answers.add(points);
			}

			public void onError() {
				fail("points");
			}
		}, "101", "1001", "100001").startRequest(null);
		Await.until("the answer", () -> answers.size() == 3);
		// The points are read back by chapter 1001, the chapter passed to PointListRequest. Each
		// point carries its star level as text.
		List<UserProfile> points = PointDao.getInstance().getPointsWithMasterLevelByChapter("1001");
		assertEquals(2, points.size());
		assertEquals("支气管哮喘", points.get(1).getPointName());
		assertEquals("2", points.get(1).getStarLevel());
	}

	/** An unknown subject and a lost network end in onError and leave the stored lists as they were. */
	@Test
	public void errorsLeaveTheStoredListsAlone() throws Exception {
		StandInServer.startAsProxy();
		Context context = RuntimeEnvironment.getApplication();
		new DbOpenHelper(context).execute();
		final List<String> answers = new ArrayList<String>();
		ChapterListRequest.ChapterListCallback chapters = new ChapterListRequest.ChapterListCallback() {
			public void onSuccess(List<ExamRecord> list) {
				answers.add("chapters " + list.size());
			}

			public void onError() {
				answers.add("error");
			}
		};
		// Both requests run at once, so their callbacks may arrive in either order. That is why
		// the check below uses contains instead of indexes.
		new ChapterListRequest(context, chapters, "1", "101", "100001").startRequest(null);
		// Subject 999 is unknown to the server, and this request is expected to end in onError.
		new ChapterListRequest(context, chapters, "1", "999", "100001").startRequest(null);
		Await.until("the answer", () -> answers.size() == 2);
		assertTrue(answers.contains("chapters 2") && answers.contains("error"));

		String port = System.getProperty("http.proxyPort");
		// Port 9 makes the proxy unreachable. The old port is restored in finally so later tests
		// can reach the server.
		System.setProperty("http.proxyPort", "9");
		try {
			new ChapterListRequest(context, chapters, "1", "101", "100001").startRequest(null);
			Await.until("the answer", () -> answers.size() == 3);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("error", answers.get(2));
		// Subject 101 still has two chapters after the failed request, so onError did not clear
		// the stored list.
		assertEquals(2, ChapterDao.getInstance().getChapters("101").size());
	}
}
