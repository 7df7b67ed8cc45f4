package com.obdera.med.exam.bank.exam.ui;

import static com.obdera.med.exam.bank.exam.ui.DoQuestionActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.obdera.frame.Await;
import com.obdera.med.exam.bank.AppStart;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.ui.SubjectChooseActivity;
import com.obdera.med.exam.bank.exam.widget.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Job 6: the report after a submit, and its review of the wrong answers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnswerResultActivityTest {

	private final DoQuestionActivityTest steps = new DoQuestionActivityTest();

	@Before
	public void setUp() throws Exception {
		steps.setUp();
	}

	private static AnswerResultActivity report(AnswerResultActivity result) {
		Await.until("the chapter statistics", () -> result.findViewById(R.id.chapter_name) != null);
		return result;
	}

	/** A paper with one right and one wrong answer of five: score, rate, chapter statistics, trend and card; the wrong ones reviewed. */
	@Test
	public void submittedPaperReportsAndReviewsTheWrongAnswers() throws Exception {
		SubjectChooseActivity main = steps.mainScreen("res01");
		DoQuestionActivity exam = loaded(paperFromBox(main));
		go(exam);
		((ViewPager) exam.findViewById(R.id.question_viewpager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		option(exam, "A").performClick(); // right, and on to the next
		shadowOf(Looper.getMainLooper()).idle();
		option(exam, "A").performClick(); // wrong
		shadowOf(Looper.getMainLooper()).idle();
		exam.findViewById(R.id.wrapper_submit).performClick();
		assertEquals("您还有题目未做完，确认交卷吗？", dialogText(exam, "commitExamDialog"));
		tapInDialog(exam, "commitExamDialog", "确定");
		AnswerResultActivity result = report(AppStart.next(AnswerResultActivity.class));
		assertTrue(exam.isFinishing());

		assertEquals("1.0", text(result, R.id.exam_answer_result_grade));
		assertEquals("5.0", text(result, R.id.exam_answer_result_correct));
		assertEquals("20.0%", text(result, R.id.exam_answer_result_rate));
		assertTrue(text(result, R.id.exam_answer_result_time).startsWith("0:00:0"));
		assertNotNull(find(result.getWindow().getDecorView(), "，正确率50%")); // 呼吸系统疾病: 1 of 2
		assertNotNull(find(result.getWindow().getDecorView(), "，正确率0%")); // 循环系统疾病: 0 of 1
		assertTrue(((android.view.ViewGroup) result.findViewById(R.id.result_1)).getChildAt(0) instanceof LineChartView);
		assertEquals("7001", steps.server.last("/newApi/qzbank/version2.0/getTestScoreCurrent.shtm").param("paperViewID"));
		assertEquals(2, steps.server.store().records("examAnswer").stream().filter(a -> steps.uid.equals(a.get("userID"))).count());

		result.findViewById(R.id.part_answer).performClick();
		DoQuestionActivity review = loaded(AppStart.next(DoQuestionActivity.class));
		assertEquals("show_question_mode", review.getIntent().getStringExtra("model_doquestion"));
		assertEquals("show_mis_ques_analysis", review.getIntent().getStringExtra("analysisType"));
	}
}
