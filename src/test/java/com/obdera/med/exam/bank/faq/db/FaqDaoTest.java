/*
 * Tests FaqDao's local cache of the user's question list against the local test server. Questions
 * are first submitted with SaveFaqRequest. fetch then reads them back through FaqListRequest, and
 * save writes them to the database, waiting for the DAO's Handler message. fetch sends the ids the
 * DAO still holds as unanswered. The test follows one question's read state as the server answers
 * it, as the user opens it, and as a later refresh saves it again.
 */
package com.obdera.med.exam.bank.faq.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.frame.Await;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.faq.entity.Faq;
import com.obdera.med.exam.bank.faq.entity.FaqDetail;
import com.obdera.med.exam.bank.faq.network.FaqListRequest;
import com.obdera.med.exam.bank.faq.network.SaveFaqRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.FaqApi;
import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class FaqDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The user's first page of questions from the server, with the state of the ids given as unanswered. */
	@SuppressWarnings("unchecked")
	private List<Faq> fetch(String unansweredIds) {
		// The request's callback fills rows and Await.until polls it, so fetch returns only after
		// at least one row has arrived.
		final List<Faq> rows = new ArrayList<Faq>();
		Faq page = new Faq();
		page.setBoardId("");
		page.setStartIndex("0");
		// A start of 0 and an end of 10 ask for the first page. The test creates only three
		// questions, so all of them fit on it.
		page.setEndIndex("10");
		page.setUnansweredFaqIds(unansweredIds);
		new FaqListRequest(context, msg -> rows.addAll((List<Faq>) msg.getData().getSerializable(FaqListRequest.KEY_MY_QUE)),
				page).execute();
		Await.until("the list", () -> !rows.isEmpty());
		return rows;
	}

	private void save(FaqDao dao, List<Faq> rows) {
		final boolean[] saved = new boolean[1];
		// The last argument is the message code the DAO should send back when it is done. The
		// handler sets the flag only when msg.what is 11, so any other message does not end the
		// wait.
		dao.saveAll(rows, new Handler(Looper.getMainLooper(), msg -> saved[0] = msg.what == 11), 11);
		Await.until("the rows saved", () -> saved[0]);
	}

	/** The list is cached, an answered question is unread until opened (a refresh keeps it read), pages read back. */
	@Test
	public void listIsCachedAndAnAnsweredQuestionIsUnreadUntilOpened() throws Exception {
		StandInServer server = Await.server();
		AppStart.newProcess();
		// The database helper runs before FaqDao is made. PageExtra then holds the signed-in user
		// whose questions the server returns.
		new DbOpenHelper(context).execute();
		PageExtra.setUserId("100002");
		PageExtra.setUserName("student02");
		PageExtra.setToken("token-2");
		PageExtra.setLtime("2026-01-01 08:00:00");
		final List<Object> answers = new ArrayList<Object>();
		for (String text : new String[] { "胸痛鉴别", "心电图ST段", "β受体阻滞剂" }) {
			FaqDetail question = new FaqDetail();
			question.setTitle(text);
			question.setContent(text);
			new SaveFaqRequest(context, question, null, answers::add).submit();
		}
		Await.until("three questions saved", () -> answers.size() == 3);
		List<Faq> rows = fetch("");
		// The list comes newest first, so the third row is the first question asked.
		String oldest = rows.get(2).getFaqId(), middle = rows.get(1).getFaqId(), newest = rows.get(0).getFaqId();

		FaqDao dao = new FaqDao(context);
		save(dao, rows);
		// Before any answer, all three ids are unanswered, joined by commas, newest first. The
		// oldest question has no read state yet.
		assertEquals(newest + "," + middle + "," + oldest, dao.getUnansweredIds());
		assertNull(dao.findReadStatus(oldest).getIsRead());

		FaqApi.answer(server, oldest, "李老师", "<p>先排除心梗</p>");
		rows = fetch(dao.getUnansweredIds());
		save(dao, rows);
		// After the refresh, the answered question is saved with isRead "1" (unread) and drops out
		// of the unanswered ids.
		assertEquals("1", dao.findReadStatus(oldest).getIsRead());
		assertEquals(newest + "," + middle, dao.getUnansweredIds());
		dao.markRead(oldest);
		save(dao, fetch(dao.getUnansweredIds()));
		// markRead set "0", and the refresh saved afterwards keeps it rather than marking the
		// question unread again.
		assertEquals("0", dao.findReadStatus(oldest).getIsRead());

		// With these arguments the page starts at the middle question and holds the oldest one
		// after it, with the answer content cached from the server.
		List<Faq> page = dao.findPage("2", "1");
		assertEquals(middle, page.get(0).getFaqId());
		assertEquals("<p>先排除心梗</p>", page.get(1).getAnswerContent());
	}
}
