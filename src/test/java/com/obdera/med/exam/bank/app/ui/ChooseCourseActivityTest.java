/*
 * Walks through ChooseCourseActivity with a logged-in account in a paused-looper Robolectric run.
 * The chapter list loads, the subject popup lists subjects, a chapter opens to its points, and a
 * point starts DoQuestionActivity. The title and image buttons then open ExamBoxActivity and
 * LearnReportActivity. A paper record is put in the server's Store first, so the report has a
 * score, rank and honor title to show. A new process is set up before and after the test so that
 * no preferences or database handles pass between tests.
 */
package com.obdera.med.exam.bank.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.obdera.frame.Await;
import com.obdera.med.exam.bank.AppStart;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.entity.ExamRecord;
import com.obdera.med.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.med.exam.bank.box.ui.LearnReportActivity;
import com.obdera.med.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.med.exam.bank.widget.FreshableExpandListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;

/** The old course screen and MainActivity, which nothing opens: started directly after the start. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChooseCourseActivityTest {

	/**
	 * Taken from Await in setUp. Its Store receives the user and the paper, and its request log
	 * shows what the report screen asked for.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		AppStart.newProcess();
		server = Await.server();
	}

	/** Tests that don't start a new process find no preferences or database handles of this one. */
	@After
	public void tearDown() throws Exception {
		AppStart.newProcess();
	}

	@Test
	public void courseScreenListsSubjectsChaptersIntoPracticeBoxAndLearningReport() throws Exception {
		String uid = server.store().addUser("course01", "course1", "Course", "13900000088").uid;
		Map<String, String> paper = new HashMap<String, String>();
		// Keys and values alternate in this array, and the loop below pairs them into the paper
		// map. The paper scores 4 with 4 of 5 questions right.
		String[] fields = {"userID", uid, "courseID", "101", "paperViewID", "7001", "paperScore", "4", "spendTime", "300",
			"createTime", "2026-12-02 10:00:00", "totalNum", "5", "rightNum", "4"};
		for (int i = 0; i < fields.length; i += 2) {
			paper.put(fields[i], fields[i + 1]);
		}
		server.store().record("paper", paper);
		// The account is stored and the main screen reached before the course screen is built, so
		// that screen starts as this user.
		AppStart.storedAccount(uid, "course01", "course1");
		AppStart.mainScreen();

		ChooseCourseActivity course = Robolectric.buildActivity(ChooseCourseActivity.class).setup().get();
		FreshableExpandListView list = course.findViewById(R.id.chapter_list);
		// The chapters arrive asynchronously, and the adapter may be null until then, so both
		// conditions are checked.
		Await.until("the chapters", () -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() == 2);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals("呼吸系统疾病", ((ExamRecord) adapter.getGroup(0)).getChapterName());
		course.findViewById(R.id.main_head_button).performClick();
		ListView subjects = null;
		// The subject list sits in a popup window, not in the activity's own views. Every window
		// root is searched, and the first match is kept.
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			subjects = subjects != null ? subjects : window.findViewById(R.id.pop_listview_right);
		}
		assertEquals("内科学", text(subjects.getAdapter().getView(0, null, subjects), R.id.right_item_name));
		assertEquals("外科学", text(subjects.getAdapter().getView(1, null, subjects), R.id.right_item_name));
		course.findViewById(R.id.main_head_button).performClick();
		// Header views come first, so position getHeaderViewsCount() is the first chapter group.
		// Tapping it expands the group and loads its points.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Await.until("the points", () -> adapter.getChildrenCount(0) == 2);
		// The header count plus 2 is the first group's second child, because the group row comes
		// first and then its children. That child is the point whose id 10012 is checked below.
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		Intent practice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DoQuestionActivity.class.getName(), practice.getComponent().getClassName());
		assertEquals("from_point", practice.getStringExtra("key_from_where_doquestion"));
		assertEquals("10012", practice.getStringExtra("pointId"));

		course.findViewById(R.id.public_title_right_button).performClick();
		AppStart.next(ExamBoxActivity.class);
		course.findViewById(R.id.main_image_button).performClick();
		LearnReportActivity report = AppStart.next(LearnReportActivity.class);
		// The score is filled in only when the report request returns, so the wait is for
		// non-empty text.
		Await.until("the report", () -> !"".contentEquals(((TextView) report.findViewById(R.id.tv_score)).getText()));
		// 4.00 is the paper's score of 4, shown with two decimals.
		assertEquals("4.00", text(report, R.id.tv_score));
		assertEquals("分(满分5.0分)", text(report, R.id.tv_hole)); // the subject's full score, of paper 7001
		assertEquals("初出茅庐", text(report, R.id.tv_head));
		assertEquals("排名：1", text(report, R.id.tv_score_rank));
		assertEquals(uid, server.last("/newApi/qzbank/version2.0/getReprot.shtm").param("userID"));
		report.findViewById(R.id.iv_rank).performClick();
		// Idling runs the work posted by the rank tap, so the honor list is in the view tree
		// before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView honors = report.findViewById(R.id.root).findViewById(R.id.lv);
		assertEquals(2, honors.getAdapter().getCount()); // the score honors (type 1) that getHonorInfo serves

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity is built directly, and its content root holds exactly one child.
		assertEquals(1, ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount());
	}

	private static String text(Activity activity, int id) {
		// Starting from the decor view finds views anywhere in the activity's window.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
