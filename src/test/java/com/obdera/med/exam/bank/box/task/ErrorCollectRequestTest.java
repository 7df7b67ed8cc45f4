package com.obdera.med.exam.bank.box.task;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.frame.Await;
import com.obdera.frame.database.DatabaseUtil;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.box.entity.Collect_ErrorInfo;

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
public class ErrorCollectRequestTest {

	/**
	 * A count(*) query always returns exactly one row, so moving to the first row and reading
	 * column 0 gives the count. This holds even when no row matches, which yields 0.
	 */
	private static int rows(String type) {
		Cursor c = DatabaseUtil.getInstance().query("select count(*) from qz_fav_error_count where userId=? and type=?",
				new String[] { "400004", type });
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/**
	 * Only the first element of the varargs is used; with no action the record carries just the
	 * user and question IDs.
	 */
	private static void mark(StandInServer server, String kind, String questionId, String... action) {
		Map<String, String> mark = new HashMap<String, String>();
		if (action.length > 0) {
			mark.put("action", action[0]);
		}
		mark.put("userID", "400004");
		mark.put("questionID", questionId);
		server.store().record(kind, mark);
	}

	/** The user's wrong and favourite counts by chapter and point are fetched and stored. */
	@Test
	public void wrongAndFavouriteCountsAreStored() throws Exception {
		StandInServer server = Await.server();
		AppStart.newProcess();
		new DbOpenHelper(RuntimeEnvironment.getApplication()).execute();
		AppPrefs.getInstance2().setUserUid("400004");
		AppPrefs.getInstance2().setSubject("101");
		PageExtra.setLtime("1765600000");
		mark(server, "error", "50001");
		mark(server, "error", "50006");
		mark(server, "error", "50003");
		mark(server, "favorite", "50002");
		mark(server, "favorite", "50004");
		// Favourite records for 50002 and 50004 are followed by a "cancel" for 50004, so the
		// server sees one favourite added and then withdrawn.
		mark(server, "favorite", "50004", "cancel");
		final List<Collect_ErrorInfo> answers = new ArrayList<Collect_ErrorInfo>();
		ErrorCollectRequest.ErrorCollectListener listener = new ErrorCollectRequest.ErrorCollectListener() {
			public void onResult(Collect_ErrorInfo info) {
				answers.add(info);
			}

			// A null is added on error so every request still adds one entry, and the size-based
			// wait below ends even on failure.
			public void onError() {
				answers.add(null);
			}
		};
		new ErrorCollectRequest(RuntimeEnvironment.getApplication(), "1", listener).startRequest(null);
		// Four error_ques rows are expected for user 400004 once the type "1" request has been
		// handled.
		Await.until("the wrong counts", () -> rows("error_ques") == 4);
		assertEquals("2", answers.get(0).errorQueList.get(0).totalCounts);
		assertEquals("2", answers.get(0).errorQueList.get(0).pointList.get(0).pointNum);
		assertEquals("1", answers.get(0).errorQueList.get(1).totalCounts);

		new ErrorCollectRequest(RuntimeEnvironment.getApplication(), "2", listener).startRequest(null);
		Await.until("the favourite counts", () -> rows("collect_ques") == 2);
		assertEquals(1, answers.get(1).collectQueList.size());
		assertEquals("支气管哮喘", answers.get(1).collectQueList.get(0).pointList.get(0).pointName);
		new ErrorCollectRequest(RuntimeEnvironment.getApplication(), "2", listener).startRequest(null);
		Await.until("the favourites again", () -> answers.size() == 3);
		// After the third answer, the short sleep lets any late database writes land, so a
		// repeated insert would show as more than two rows.
		Thread.sleep(500);
		assertEquals(2, rows("collect_ques"));
	}
}
