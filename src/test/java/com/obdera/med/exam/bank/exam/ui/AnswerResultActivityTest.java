/*
 * Robolectric tests of the report shown after an exam paper is submitted, built on the exam steps
 * of DoQuestionActivityTest through its static helpers and one instance of it that holds the
 * server, user and main screen. Each test submits paper 7001 with two of its five questions
 * answered through submitted, checks the report's figures, then follows the report into a review
 * in DoQuestionActivity. The main looper is paused, so each UI step is followed by idling it, and
 * anything that arrives later is waited for with Await.until.
 */
package com.obdera.med.exam.bank.exam.ui;

import static com.obdera.med.exam.bank.exam.ui.DoQuestionActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.obdera.frame.Await;
import com.obdera.med.exam.bank.AppStart;
import com.obdera.med.exam.bank.exam.util.ExamQuestionCache;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.ui.SubjectChooseActivity;
import com.obdera.med.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.med.exam.bank.exam.widget.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.annotation.LooperMode;

/** The report after a submit, and its review of the wrong answers. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnswerResultActivityTest {

	/**
	 * Holds the per-test server, uid and main screen; its own setUp must run first, which setUp
	 * below does.
	 */
	private final DoQuestionActivityTest steps = new DoQuestionActivityTest();

	@Before
	public void setUp() throws Exception {
		steps.setUp();
	}

	/**
	 * Waits until a chapter_name view exists, taken as the sign that the chapter statistics are
	 * built, and returns the same activity so calls can be chained.
	 */
	private static AnswerResultActivity report(AnswerResultActivity result) {
		Await.until("the chapter statistics", () -> result.findViewById(R.id.chapter_name) != null);
		return result;
	}

	/** Paper 7001 from the box, one right and one wrong answer of five, submitted: its report. */
	private static AnswerResultActivity submitted(SubjectChooseActivity main) {
		DoQuestionActivity exam = loaded(paperFromBox(main));
		go(exam);
		((ViewPager) exam.findViewById(R.id.question_viewpager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		option(exam, "A").performClick(); // right, and on to the next
		shadowOf(Looper.getMainLooper()).idle();
		option(exam, "A").performClick(); // wrong
		shadowOf(Looper.getMainLooper()).idle();
		// Three of the five questions are still blank, which is why the unfinished-paper
		// confirmation is expected.
		exam.findViewById(R.id.wrapper_submit).performClick();
		assertEquals("您还有题目未做完，确认交卷吗？", dialogText(exam, "commitExamDialog"));
		tapInDialog(exam, "commitExamDialog", "确定");
		AnswerResultActivity result = report(whenCached(ExamQuestionCache.KEY_ALL_QUESTIONS, AnswerResultActivity.class));
		// Submitting closes the exam screen once the report is open.
		assertTrue(exam.isFinishing());
		// The trend chart is added to result_1 after the report itself, so the helper waits for a
		// child before returning.
		Await.until("the score trend", () -> ((android.view.ViewGroup) result.findViewById(R.id.result_1)).getChildCount() > 0);
		return result;
	}

	/** A paper with one right and one wrong answer of five: score, rate, chapter statistics, trend and card; the wrong ones reviewed. */
	@Test
	public void submittedPaperReportsAndReviewsTheWrongAnswers() throws Exception {
		AnswerResultActivity result = submitted(steps.mainScreen("res01"));

		assertEquals("1.0", text(result, R.id.exam_answer_result_grade));
		assertEquals("5.0", text(result, R.id.exam_answer_result_correct));
		// The rate counts the one right answer against all five questions: 1 / 5 = 20.0%, so blank
		// questions count as not right.
		assertEquals("20.0%", text(result, R.id.exam_answer_result_rate));
		// Time is shown as h:mm:ss; the prefix 0:00:0 means under ten seconds passed.
		assertTrue(text(result, R.id.exam_answer_result_time).startsWith("0:00:0"));
		// One of three is 33.3%, shown as 33%, so the chapter rate has no decimals.
		assertNotNull(find(result.getWindow().getDecorView(), "，正确率33%")); // 呼吸系统疾病: 1 of 3, its points' 1 of 2 and 0 of 1
		assertNotNull(find(result.getWindow().getDecorView(), "，正确率0%")); // 循环系统疾病: 0 of 2
		assertTrue(((android.view.ViewGroup) result.findViewById(R.id.result_1)).getChildAt(0) instanceof LineChartView);
		assertEquals("7001", steps.server.last("/newApi/qzbank/version2.0/getTestScoreCurrent.shtm").param("paperViewID"));
		// Only the two answered questions are stored for this user, not the three blank ones.
		assertEquals(2, steps.server.store().records("examAnswer").stream().filter(a -> steps.uid.equals(a.get("userID"))).count());

		result.findViewById(R.id.part_answer).performClick();
		DoQuestionActivity review = loaded(whenCached(ExamQuestionCache.KEY_ERROR_QUESTIONS, DoQuestionActivity.class));
		assertEquals("show_question_mode", review.getIntent().getStringExtra("model_doquestion"));
		assertEquals("show_mis_ques_analysis", review.getIntent().getStringExtra("analysisType"));
		((ViewPager) review.findViewById(R.id.question_viewpager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正确答案：B您的答案：A", shown(page(review).findViewById(R.id.ll_rightanswer_usreanswer))); // 50004, its analysis open
	}

	/** A wrong answer to a question filed under no point is reviewed in the user's text size, as one with points is. */
	@Test
	public void wrongAnswerWithoutPointsIsReviewedInTheTextSize() throws Exception {
		// Finds question 50004 in the server data and empties its points for this test only.
		JsonObject question = null;
		for (JsonElement e : steps.server.store().data().getAsJsonArray("questions")) {
			if ("50004".equals(e.getAsJsonObject().get("questionID").getAsString())) {
				question = e.getAsJsonObject();
			}
		}
		// The old points are kept so the finally block can restore them for later tests.
		JsonElement points = question.get("points");
		question.add("points", new JsonArray());
		try {
			AnswerResultActivity result = submitted(steps.mainScreen("res03"));
			result.findViewById(R.id.part_answer).performClick();
			DoQuestionActivity review = loaded(whenCached(ExamQuestionCache.KEY_ERROR_QUESTIONS, DoQuestionActivity.class));
			((ViewPager) review.findViewById(R.id.question_viewpager)).setCurrentItem(1);
			shadowOf(Looper.getMainLooper()).idle();
			TextView userAnswer = page(review).findViewById(R.id.tv_useranswer);
			assertEquals("您的答案：A", userAnswer.getText().toString());
			// A delta of 0 demands the exact pixel size of text_large.
			assertEquals(review.getResources().getDimensionPixelSize(R.dimen.text_large), userAnswer.getTextSize(), 0);
		} finally {
			question.add("points", points);
		}
	}

	/** The box's history opens a submitted paper's report: its answers, score and time fetched back from the server. */
	@Test
	public void historyReportFromTheBoxShowsTheSubmittedAnswers() throws Exception {
		SubjectChooseActivity main = steps.mainScreen("res02");
		// The report is closed so the main screen is in front again for the box button.
		submitted(main).finish();
		main.findViewById(R.id.public_title_right).performClick();
		ExamBoxActivity box = AppStart.next(ExamBoxActivity.class);
		// One submitted paper should show a history count of 1份.
		Await.until("the history count", () -> box.findViewById(R.id.tv_his_answer) != null && "1份".equals(text(box, R.id.tv_his_answer)));
		box.findViewById(R.id.rl_his_answer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The list counts its header views too, so rows exist only when the count passes the
		// header count.
		Await.until("the history", () -> box.findViewById(R.id.lv) != null
				&& ((ListView) box.findViewById(R.id.lv)).getCount() > ((ListView) box.findViewById(R.id.lv)).getHeaderViewsCount());
		ListView papers = box.findViewById(R.id.lv);
		// The first real row sits at the position equal to the header count.
		papers.performItemClick(null, papers.getHeaderViewsCount(), 0);
		AnswerResultActivity history = report(AppStart.next(AnswerResultActivity.class));

		assertTrue(history.getIntent().getBooleanExtra("isHistory", false));
		assertEquals("1.0", text(history, R.id.exam_answer_result_grade));
		assertEquals("5.0", text(history, R.id.exam_answer_result_correct));
		assertEquals("20.0%", text(history, R.id.exam_answer_result_rate));
		assertNotNull(find(history.getWindow().getDecorView(), "，正确率33%"));
		// The history report asks the server for the answers of the paperScoreID it was opened
		// with.
		assertEquals(history.getIntent().getStringExtra("paperScoreID"),
				steps.server.last("/newApi/qzbank/version2.0/getPaperUserAnswer.shtm").param("paperScoreID"));

		history.findViewById(R.id.all_answer).performClick();
		DoQuestionActivity review = loaded(AppStart.next(DoQuestionActivity.class));
		assertTrue(review.getIntent().getBooleanExtra("isFromHistoryExam", false));
		// The review gets back exactly the two answers given at submit.
		assertEquals(2, ((java.util.Map<?, ?>) review.getIntent().getSerializableExtra("userAnswerHM")).size());
	}
}
