/*
 * Submits one paper through the test server, then asks the same server for that paper's score
 * trend and for the courses of two points. Each result is checked where it lands: the trend map's
 * value for the submission time, the text a LineChartView draws from that map, and the course rows
 * that ExamDao returns afterwards. Each task reports through a callback, so the test stores the
 * callback's value in a list or flag and waits on it with Await.until before reading it. The
 * submission is awaited first because the trend read afterwards is expected to contain its score.
 */
package com.obdera.med.exam.bank.exam.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.frame.Await;
import com.obdera.frame.database.DbHelper;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.exam.data.ExamDao;
import com.obdera.med.exam.bank.exam.model.PaperAnswerInfo;
import com.obdera.med.exam.bank.exam.widget.LineChartView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ScoreTendencyTaskTest {

	/** The database stays open across tests of a sandbox: closed, the next test opens a fresh copy. */
	@After
	public void closeDatabase() {
		DbHelper.getInstance().getDatabase().close();
	}

	/** The user's scores of a paper drawn as a trend; the courses of points fetched and kept for offline use. */
	@Test
	public void scoreTrendIsDrawnAndCoursesAreCached() {
		// Session values are set before any task is built; the later cache lookup uses the same
		// user id, 200005.
		Await.server();
		AppStart.newProcess();
		new DbOpenHelper(RuntimeEnvironment.getApplication()).execute();
		PageExtra.setUserId("200005");
		PageExtra.setCurrentSubjectId("101");
		PageExtra.setLtime("1797130000000");
		// One history record for paper view 7002 with two answers; its createTime is the key the
		// score trend is expected to use.
		String history = "[{\"answers\":[{\"questionID\":\"50001\",\"userAnswer\":\"A\"},{\"questionID\":\"50004\",\"userAnswer\":\"B\"}],"
				+ "\"flag\":\"1\",\"paperViewID\":\"7002\",\"spendTime\":\"90\",\"createTime\":\"2026-12-12 09:00:00\"}]";
		// A one-element array lets the lambda set the flag, and |= keeps it true once any callback
		// reports a paper view, so later callbacks cannot reset it.
		boolean[] submitted = {false};
		new PaperSubmitTask(RuntimeEnvironment.getApplication(), PaperSubmitTaskTest.answeredPaper(), history, null,
				(code, isPaperView, msg, settings) -> submitted[0] |= isPaperView, false).startRequest(null);
		Await.until("paper submitted", () -> submitted[0]);

		List<LinkedHashMap<String, Float>> scores = new ArrayList<LinkedHashMap<String, Float>>();
		new ScoreTendencyTask(RuntimeEnvironment.getApplication(), "7002", (code, map, msg) -> scores.add(map)).startRequest(null);
		Await.until("scores", () -> !scores.isEmpty());
		// The trend map is keyed by the submission's createTime string, so that time must come
		// back unchanged with its score of 2.
		assertEquals(Float.valueOf(2f), scores.get(0).get("2026-12-12 09:00:00"));
		// The chart is measured and laid out at exactly 720 by 400, the size of the bitmap canvas
		// it is drawn on.
		LineChartView chart = new LineChartView(RuntimeEnvironment.getApplication(), scores.get(0), 3f);
		chart.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 720, 400);
		List<String> texts = new ArrayList<String>();
		// This Canvas subclass records each drawText string instead of painting it, so the chart's
		// labels can be checked as text.
		chart.draw(new Canvas(Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		// texts.toString() as the message lists every drawn label if the check fails; the float
		// score 2 prints as 2.0.
		assertTrue(texts.toString(), texts.contains("2.0"));

		List<List<PaperAnswerInfo>> cwares = new ArrayList<List<PaperAnswerInfo>>();
		// Two point ids are sent comma-joined in one request, and the result list is expected in
		// the same order, with 10011's course first.
		new CwareInfoTask(RuntimeEnvironment.getApplication(), "10011,10021", (code, list, msg) -> cwares.add(list)).startRequest(null);
		Await.until("courses", () -> !cwares.isEmpty());
		assertEquals(Arrays.asList("v3011", "v3021"), Arrays.asList(cwares.get(0).get(0).getVideoId(), cwares.get(0).get(1).getVideoId()));
		// Reading back by user and point id 10021 shows that the second point's course was also
		// stored locally, not only returned.
		List<PaperAnswerInfo> cached = ExamDao.getInstance().getCwares("200005", "10021");
		assertEquals("心力衰竭", cached.get(0).getVideoName());
	}
}
