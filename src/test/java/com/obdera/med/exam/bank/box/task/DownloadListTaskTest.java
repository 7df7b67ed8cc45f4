/*
 * Fetches the subject list of major 1 twice through DownloadListTask against the server from
 * Await.server, checking the result code each time and the rows DownloadDao stored in between. The
 * first fetch answers code 1 and stores two subjects with their update text and UNSTAR status. The
 * second fetch, with nothing changed, answers -2.
 */
package com.obdera.med.exam.bank.box.task;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.frame.Await;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.box.db.DownloadDao;
import com.obdera.med.exam.bank.box.entity.DownloadBean;
import com.obdera.med.exam.bank.box.entity.DownloadStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class DownloadListTaskTest {

	/** A major's subjects with their update text go into down_subject; unchanged since then: -2. */
	@Test
	public void subjectsOfAMajorAreStoredThenNotChanged() throws Exception {
		Await.server();
		Context app = RuntimeEnvironment.getApplication();
		AppStart.newProcess();
		new DbOpenHelper(app).execute();
		AppPrefs.getInstance2().setUserUid("100001");
		PageExtra.setLtime("1765600000");
		// The listener records either the bean's code or the word failure, so each fetch adds
		// exactly one element, in order.
		final List<Object> answers = new ArrayList<Object>();
		DownloadListTask.DownloadListListener listener = new DownloadListTask.DownloadListListener() {
			public void onSuccess(DownloadBean bean) {
				answers.add(bean.code);
			}

			public void onFailure() {
				answers.add("failure");
			}
		};
		new DownloadListTask(app, "1", listener).fetchList();
		Await.until("the subject list", () -> answers.size() == 1);
		assertEquals(1, answers.get(0));
		// stored by an AsyncTask that the answer starts
		Await.until("the stored subjects", () -> DownloadDao.getInstance().getSubjects("1").size() == 2);
		List<DownloadBean.SubUpdateInfo> subjects = DownloadDao.getInstance().getSubjects("1");
		assertEquals("内科学", subjects.get(0).courseName);
		assertEquals("2章 3个知识点 5道题", subjects.get(0).updateContent);
		assertEquals(DownloadStatus.UNSTAR, subjects.get(0).subStatus);
		// Subject 201 is not among the stored subjects, so the lookup gives null.
		assertEquals(null, DownloadDao.getInstance().getSubject("201"));

		// The same major is fetched again with nothing changed at the server, which is expected to
		// give code -2.
		new DownloadListTask(app, "1", listener).fetchList();
		Await.until("the second list", () -> answers.size() == 2);
		assertEquals(-2, answers.get(1));
	}
}
