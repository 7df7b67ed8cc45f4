/*
 * Opens DoQuestionActivity from the box's wrong and collected lists, its intelligent paper and
 * one-to-one tiles, and a point on the main screen, then follows the point practice into
 * AnswerResultActivity. The tests use DoQuestionActivityTest's static helpers and, through one
 * instance of that class, its setUp, mainScreen, server and uid, so that instance's state is this
 * test's state. Records are added to the server's store to fill the box's lists, and the store and
 * the received requests are read to check what the app sent.
 */
package com.obdera.med.exam.bank.exam.ui;

import static com.obdera.med.exam.bank.exam.ui.DoQuestionActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.obdera.frame.Await;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.med.exam.bank.AppStart;
import com.obdera.med.exam.bank.exam.util.ExamQuestionCache;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.ui.SubjectChooseActivity;
import com.obdera.med.exam.bank.box.task.GetErrorCollectService;
import com.obdera.med.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.med.exam.bank.widget.FreshableExpandListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Practice from the box's wrong and collected lists, the intelligent paper, one-to-one, and a point practice's report. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PracticeSourcesTest {

	/**
	 * One instance whose server and uid fields are set by its setUp and mainScreen and then read
	 * by every test here.
	 */
	private final DoQuestionActivityTest steps = new DoQuestionActivityTest();

	@Before
	public void setUp() throws Exception {
		steps.setUp();
	}

	/** The main screen with the first chapter's points shown. */
	private FreshableExpandListView points(SubjectChooseActivity main) {
		FreshableExpandListView list = main.findViewById(R.id.subject_chapter_list);
		// Clicks the first chapter past the headers to expand it. Its children fill after a
		// request, so the wait is for that chapter's two points.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Await.until("the points", () -> list.getExpandableListAdapter().getChildrenCount(0) == 2);
		return list;
	}

	/** The practice that the button of this chapter's row, in the box's list shown by fragment cls, opens. */
	private static DoQuestionActivity practiceOfRow(ExamBoxActivity box, Class<?> cls, String text) {
		// Waits for a visible fragment of class cls whose view shows the row's text, since the box
		// may hold other fragments at the same time.
		Await.until(cls.getSimpleName(), () -> {
			for (Fragment f : box.getSupportFragmentManager().getFragments()) {
				if (cls.isInstance(f) && f.isVisible() && f.getView() != null && find(f.getView(), text) != null) {
					return true;
				}
			}
			return false;
		});
		View row = find(box.getWindow().getDecorView(), text);
		// Walks up from the text to the nearest ancestor that holds an ib button, which is the
		// row; this would throw NullPointerException past the root if none had one.
		while (row.findViewById(R.id.ib) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.ib).performClick();
		return loaded(AppStart.next(DoQuestionActivity.class));
	}

	/** A point practiced with one right and one wrong answer: mastery change, courses of the point, the card kept, all answers, share. */
	@Test
	public void pointPracticeReportShowsMasteryCoursesAllAnswersAndShares() throws Exception {
		SubjectChooseActivity main = steps.mainScreen("prr01");
		FreshableExpandListView list = points(main);
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0); // 慢性阻塞性肺疾病
		DoQuestionActivity practice = loaded(AppStart.next(DoQuestionActivity.class));
		assertEquals("from_point", practice.getIntent().getStringExtra("key_from_where_doquestion"));
		// The chosen point has two questions.
		assertEquals("1/2", bar(practice));
		option(practice, "A").performClick(); // right
		shadowOf(Looper.getMainLooper()).idle();
		option(practice, "B").performClick(); // wrong
		shadowOf(Looper.getMainLooper()).idle();
		practice.findViewById(R.id.wrapper_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("确认交卷吗？", dialogText(practice, "commitExamDialog"));
		tapInDialog(practice, "commitExamDialog", "确定");
		// The result screen is opened only after the practice's questions are cached under
		// KEY_ALL_QUESTIONS.
		AnswerResultActivity result = whenCached(ExamQuestionCache.KEY_ALL_QUESTIONS, AnswerResultActivity.class);
		ListView courses = result.findViewById(R.id.answer_result_recom_lv);
		Await.until("the courses", () -> courses.getAdapter() != null && courses.getAdapter().getCount() > 0);
		// The course request names the practiced point, 10011.
		assertEquals("10011", steps.server.last("/newApi/qzbank/version2.0/pointGetCwareInfo.shtm").param("pointidStr"));
		assertNotNull(find(courses, "慢阻肺的危险因素"));
		// 2530 / 60 = 42.17 minutes, shown to one decimal as 42.2.
		assertNotNull(find(courses, "42.2′")); // its 2530 s
		Await.until("the mastery change", () -> find(result.findViewById(R.id.answer_result_chang_lv), "慢性阻塞性肺疾病") != null);
		// cancelAll runs a filter that marks any queued request and returns false, so nothing is
		// cancelled. The wait ends when no request remains, so the next check sees every request
		// the report sent.
		Await.until("the report's requests answered", () -> {
			boolean[] pending = {false};
			BaseApplication.getInstance().getRequestQueue().cancelAll(request -> {
				pending[0] = true;
				return false; // only looks
			});
			return !pending[0];
		});
		assertTrue(steps.server.received("/newApi/qzbank/version2.0/getTestScoreCurrent.shtm").stream()
				.noneMatch(r -> steps.uid.equals(r.param("userID")))); // no score trend for a practice
		assertTrue(result.findViewById(R.id.exam_answer_card_lv).isShown()); // its answer card, in result_1
		// Two answer records exist on the server for this user, one for each question answered.
		assertEquals(2, steps.server.store().records("examAnswer").stream().filter(a -> steps.uid.equals(a.get("userID"))).count());

		result.findViewById(R.id.all_answer).performClick();
		DoQuestionActivity review = loaded(AppStart.next(DoQuestionActivity.class));
		assertEquals("show_all_ques_analysis", review.getIntent().getStringExtra("analysisType"));
		// The review opens every question's analysis, starting at the first of two.
		assertEquals("1/2", bar(review));

		result.findViewById(R.id.public_title_right).performClick();
		// The share dialog uses the tag startExamDialog.
		Await.until("the share dialog", () -> result.getSupportFragmentManager().findFragmentByTag("startExamDialog") != null);
		DialogFragment share = (DialogFragment) result.getSupportFragmentManager().findFragmentByTag("startExamDialog");
		// The report uploads alongside the share dialog, and its server record supplies the values
		// compared below.
		Await.until("the report upload", () -> steps.server.store().records("report").stream().anyMatch(r -> steps.uid.equals(r.get("userID"))));
		Map<String, String> report = steps.server.store().records("report").stream()
				.filter(r -> steps.uid.equals(r.get("userID"))).findFirst().get();
		assertEquals("[{\"afterMaster\":\"50\",\"pointLevel\":\"3\",\"pointID\":\"10011\",\"pointName\":\"慢性阻塞性肺疾病\",\"beforeMaster\":\"0\"}]",
				report.get("pointList"));
		// rightNum over totalNum reads 1/2, from one right and one wrong answer.
		assertEquals("1/2", report.get("rightNum") + "/" + report.get("totalNum"));
		// The share id saved in the preferences becomes the report's paperScoreID once the
		// upload's reply is handled.
		Await.until("the share id", () -> report.get("paperScoreID").equals(AppPrefs.getInstance2().getShareId()));
		share.getDialog().findViewById(R.id.wechat_friend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", text(ShadowToast.getLatestToast().getView(), R.id.tips_msg));
		// The first ShareAction log line carries that same id, which ties the share to the
		// uploaded report.
		assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains("shareID=" + report.get("paperScoreID")));
	}

	/** Wrong and collected questions from the box, then an intelligent paper and one-to-one, each loaded from the server. */
	@Test
	public void wrongCollectedIntelligentPaperAndOneToOnePractice() throws Exception {
		SubjectChooseActivity main = steps.mainScreen("prs01");
		points(main);
		// Adds one error record for 50001 and one favorite for 50002 for this user, so that each
		// list holds one question.
		for (String[] r : new String[][] {{"error", "50001"}, {"favorite", "50002"}}) {
			Map<String, String> fields = new HashMap<String, String>();
			fields.put("userID", steps.uid);
			fields.put("questionID", r[1]);
			steps.server.store().record(r[0], fields);
		}
		main.findViewById(R.id.public_title_right).performClick();
		ExamBoxActivity box = AppStart.next(ExamBoxActivity.class);
		Intent service;
		// Started services are taken in order until GetErrorCollectService appears; running out
		// before that would throw on a null intent.
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!GetErrorCollectService.class.getName().equals(service.getComponent().getClassName()));
		// Robolectric only records started services, so this one is built and run here for its
		// counts to fill tv_wrong and tv_collect.
		Robolectric.buildService(GetErrorCollectService.class, service).create().startCommand(0, 1);
		Await.until("the counts", () -> "1".equals(text(box, R.id.tv_wrong)) && "1".equals(text(box, R.id.tv_collect)));

		box.findViewById(R.id.ll_wrong).performClick();
		DoQuestionActivity wrong = practiceOfRow(box, com.obdera.med.exam.bank.box.ui.fragmentt.WrongFragment.class, "呼吸系统疾病");
		assertEquals("from_mistake_chapter", wrong.getIntent().getStringExtra("key_from_where_doquestion"));
		// The wrong list's one question is a single choice, first of one.
		assertEquals("一、单选题 1/1", text(wrong.findViewById(R.id.current_ques_bar), R.id.tv_question_type) + " " + bar(wrong));
		// Back and idle return the box to its tiles before the next list is opened.
		box.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		box.findViewById(R.id.ll_collect).performClick();
		DoQuestionActivity collected = practiceOfRow(box, com.obdera.med.exam.bank.box.ui.fragmentt.ColectFragment.class, "呼吸系统疾病");
		assertEquals("from_collect_chapter", collected.getIntent().getStringExtra("key_from_where_doquestion"));
		assertEquals("1/1", bar(collected));
		// The collected question, 50002, is a multiple choice.
		assertEquals("一、多选题", text(collected.findViewById(R.id.current_ques_bar), R.id.tv_question_type));
		box.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		box.findViewById(R.id.tv_smartMold).performClick();
		DoQuestionActivity smart = loaded(AppStart.next(DoQuestionActivity.class));
		go(smart);
		// The request carries the current subject, 101, as courseID.
		assertEquals("101", steps.server.last("/newApi/qzbank/version2.0/getIntelligentPaper.shtm").param("courseID"));
		String paperId = AppPrefs.getInstance2().getZhinengMokaoPaperId(); // the paper the server picked
		// The server picks 7001 or 7002, so the expected bar follows the id saved in the
		// preferences: 7001 has five questions and 7002 three.
		assertEquals("7001".equals(paperId) ? "1/5" : "1/3", bar(smart));
		assertTrue(paperId, paperId.matches("700[12]"));

		box.findViewById(R.id.tv_one2one).performClick();
		DoQuestionActivity one = loaded(AppStart.next(DoQuestionActivity.class));
		assertEquals("from_ono_to_one", one.getIntent().getStringExtra("key_from_where_doquestion"));
		assertEquals("1/5", bar(one)); // every point of subject 101 is weak for a new user
		assertEquals(steps.uid, steps.server.last("/newApi/qzbank/version2.0/getOneToOneQues.shtm").param("userID"));
	}

	/** Both tiles need the network: on a mobile network with wifi-only set, or offline, each only says why. */
	@Test
	public void intelligentPaperAndOneToOneNeedTheNetwork() throws Exception {
		SubjectChooseActivity main = steps.mainScreen("prs02");
		main.findViewById(R.id.public_title_right).performClick();
		ExamBoxActivity box = AppStart.next(ExamBoxActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// With wifi-only set, the intelligent paper tile only shows the wifi toast.
		AppPrefs.getInstance2().setOnWifiUse(true);
		box.findViewById(R.id.tv_smartMold).performClick();
		assertEquals("请设置网络为wifi 然后继续使用软件", ShadowToast.getTextOfLatestToast());
		ConnectivityManager cm = (ConnectivityManager) box.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device offline for the one-to-one tile.
		shadowOf(cm).setActiveNetworkInfo(null);
		box.findViewById(R.id.tv_one2one).performClick();
		// This toast uses a custom view, so its text is read from tips_msg rather than taken as
		// the toast's text.
		assertEquals(box.getString(R.string.please_online_fault), text(ShadowToast.getLatestToast().getView(), R.id.tips_msg));
		// Neither tap has queued an activity to start.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
