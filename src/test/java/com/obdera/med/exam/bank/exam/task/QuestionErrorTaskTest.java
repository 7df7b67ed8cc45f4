/*
 * Follows one question's wrong-answer history through three sources and checks the adapter's rows.
 * The sources are a record saved locally by MistakeRecordDao, an error sent by
 * SaveErrorCollectTask, and the server's history fetched back by QuestionErrorTask. Both saves in
 * MistakeRecordDao are asynchronous, so each is followed by a wait on queryRecords. Finally the
 * adapter is given both records and its rows are read newest first.
 */
package com.obdera.med.exam.bank.exam.task;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.frame.Await;
import com.obdera.frame.database.DbHelper;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.exam.adapter.ErrorRecordAdapter;
import com.obdera.med.exam.bank.exam.data.MistakeRecordDao;
import com.obdera.med.exam.bank.exam.model.QuesProgress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class QuestionErrorTaskTest {

	/** The database stays open across tests of a sandbox: closed, the next test opens a fresh copy. */
	@After
	public void closeDatabase() {
		DbHelper.getInstance().getDatabase().close();
	}

	/** A question's wrong answers kept locally and on the server, listed newest first by the adapter. */
	@Test
	public void errorHistoryComesFromLocalRecordsAndTheServer() {
		// Clearing the log lets last() below see only this test's request.
		Await.server().clearLog();
		AppStart.newProcess();
		new DbOpenHelper(RuntimeEnvironment.getApplication()).execute();
		PageExtra.setUserId("200004");
		PageExtra.setLtime("1797130000000");
		MistakeRecordDao records = new MistakeRecordDao(RuntimeEnvironment.getApplication());
		QuesProgress local = new QuesProgress();
		local.setQuestionId("50004");
		local.setUserAnswer("C");
		local.setCreateTime("2026-12-01 08:00:00");
		records.saveRecordsAsync(Arrays.asList(local));
		// saveRecordsAsync returns before the write, so this waits for the row.
		Await.until("local record", () -> records.queryRecords("50004") != null);

		// "50004,E" is a question id and answer separated by a comma; it is sent as a wrong answer
		// to saveErrorQue.
		new SaveErrorCollectTask(RuntimeEnvironment.getApplication(), "101", new ArrayList<String>(Arrays.asList("50004,E")),
				null, SaveErrorCollectTask.TYPE_SAVE_ERRO, false).startRequest(null);
		// Only once the server has received the error will the history request below find it.
		Await.until("error saved", () -> Await.server().last("/newApi/qzbank/version2.0/saveErrorQue.shtm") != null);
		List<ArrayList<QuesProgress>> remote = new ArrayList<ArrayList<QuesProgress>>();
		new QuestionErrorTask(RuntimeEnvironment.getApplication(), "50004", (code, errors, msg) -> remote.add(errors)).startRequest(null);
		Await.until("server records", () -> !remote.isEmpty());
		assertEquals("E", remote.get(0).get(0).getUserAnswer());

		// Saving the server's record beside the local one gives two records for 50004.
		records.saveRecordsAsync(remote.get(0));
		Await.until("both kept", () -> records.queryRecords("50004").size() == 2);
		ErrorRecordAdapter adapter = new ErrorRecordAdapter(RuntimeEnvironment.getApplication(), records.queryRecords("50004"));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// Position 0 is the newer server record (E) and position 1 the local one (C).
		View newest = adapter.getView(0, null, parent), oldest = adapter.getView(1, null, parent);
		assertEquals("E", ((TextView) newest.findViewById(R.id.tv_item_value)).getText().toString());
		assertEquals("C", ((TextView) oldest.findViewById(R.id.tv_item_value)).getText().toString());
		// The stored time is split at the space into a date row and a time row.
		assertEquals("2026-12-01", ((TextView) oldest.findViewById(R.id.tv_item_date)).getText().toString());
		assertEquals("08:00:00", ((TextView) oldest.findViewById(R.id.tv_item_time)).getText().toString());
	}
}
