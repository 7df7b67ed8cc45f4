package com.obdera.med.exam.bank.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.obdera.frame.Await;
import com.obdera.med.exam.bank.AppStart;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.entity.ExamRecord;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.entity.UserProfile;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.box.ui.LearnReportActivity;
import com.obdera.med.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.med.exam.bank.widget.FreshableExpandListView;
import com.obdera.med.exam.bank.widget.indicator.TabPageIndicator;

import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The main screen as a returning user reaches it from the launcher. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SubjectChooseActivityTest {

	private static final String COUNTDOWN = "/newApi/qzbank/version2.0/getCountDownAndQuesStat.shtm";
	private static final String CHAPTERS = "/newApi/qzbank/version2.0/getChapterList.shtm";

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		AppStart.newProcess();
		server = Await.server();
	}

	/** The logged-in main screen with the first subject's chapters loaded. */
	private SubjectChooseActivity mainScreen(boolean loggedIn) throws Exception {
		if (loggedIn) {
			AppStart.storedAccount("100001", "student01", "abc123");
		}
		SubjectChooseActivity main = AppStart.mainScreen();
		FreshableExpandListView list = main.findViewById(R.id.subject_chapter_list);
		Await.until("the chapters", () -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() > 0);
		return main;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String chapter(ExpandableListAdapter adapter, int group) {
		return ((ExamRecord) adapter.getGroup(group)).getChapterName();
	}

	/** Opens a chapter as a tap on its row does. */
	private static void tapChapter(FreshableExpandListView list, int group) {
		list.performItemClick(null, list.getHeaderViewsCount() + group, 0);
	}

	/** The view with exactly this text, below v, or null. */
	static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The showing dialog with this text in it, or null. */
	private static Dialog dialogWith(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** One tab a subject, the countdown, this week's count and the honor text, chapters with their point counts and points. */
	@Test
	public void mainScreenShowsSubjectsCountdownHonorChaptersAndPoints() throws Exception {
		SubjectChooseActivity main = mainScreen(true);
		ViewGroup tabs = (ViewGroup) ((TabPageIndicator) main.findViewById(R.id.subjcet_indicator)).getChildAt(0);
		assertEquals("内科学", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("外科学", ((TextView) tabs.getChildAt(1)).getText().toString());

		View page = main.findViewById(R.id.subject_chapter_list);
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2027-06-20"));
		String digits = String.format("%03d", days);
		Await.until("the countdown", () -> digits.equals(text(page, R.id.tv_distanceTime1) + text(page, R.id.tv_distanceTime2)
				+ text(page, R.id.tv_distanceTime3)));
		assertEquals("0道", text(page, R.id.tv_txt_weekExamCount));
		assertEquals("继续努力", text(page, R.id.tv_txt_honorInfo));
		assertEquals("100001", server.last("/newApi/qzbank/version2.0/getCountDownAndQuesStat.shtm").param("userID"));

		FreshableExpandListView list = (FreshableExpandListView) page;
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("呼吸系统疾病", chapter(adapter, 0));
		assertEquals("2", ((ExamRecord) adapter.getGroup(0)).getPointCount());
		tapChapter(list, 0);
		Await.until("the points", () -> adapter.getChildrenCount(0) == 2);
		assertTrue(list.isGroupExpanded(0));
		assertEquals("慢性阻塞性肺疾病", ((UserProfile) adapter.getChild(0, 0)).getPointName());
		assertEquals("1001", server.last("/newApi/qzbank/version2.0/getPointList.shtm").param("chapterID"));
	}

	/** Another tab is another subject: the saved subject follows, and a subject without chapters shows no list. */
	@Test
	public void swipingToAnotherTabSwitchesTheSubject() throws Exception {
		SubjectChooseActivity main = mainScreen(true);
		assertEquals("101", AppPrefs.getInstance2().getSubjectId());
		ViewPager pager = main.findViewById(R.id.subject_pager);
		pager.setCurrentItem(1);
		Await.until("the second subject's chapters", () -> server.last("/newApi/qzbank/version2.0/getChapterList.shtm") != null
				&& "102".equals(server.last("/newApi/qzbank/version2.0/getChapterList.shtm").param("courseID")));
		assertEquals("102", AppPrefs.getInstance2().getSubjectId());
	}

	/** Recreated, as after a turn of the device, the subject's page asks for the same subject's chapters. */
	@Test
	public void recreatedMainScreenKeepsItsSubject() throws Exception {
		SubjectChooseActivity main = mainScreen(true);
		server.clearLog();
		main.recreate();
		Await.until("the chapters again", () -> server.last(CHAPTERS) != null);
		assertEquals("101", server.last(CHAPTERS).param("courseID"));
	}

	/** Offline, the chapters and points that the online visit stored come from the database; a pull then fails. */
	@Test
	public void offlineChaptersAndPointsComeFromTheDatabase() throws Exception {
		SubjectChooseActivity main = mainScreen(true);
		FreshableExpandListView list = main.findViewById(R.id.subject_chapter_list);
		tapChapter(list, 0);
		Await.until("the points", () -> list.getExpandableListAdapter().getChildrenCount(0) == 2);
		list.collapseGroup(0);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		server.clearLog();
		pull(list);
		assertNotNull(find(list, "刷新失败"));
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		tapChapter(list, 0);
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("支气管哮喘", ((UserProfile) list.getExpandableListAdapter().getChild(0, 1)).getPointName());
		for (String path : new String[] { "getChapterList.shtm", "getPointList.shtm", "getCountDownAndQuesStat.shtm" }) {
			assertTrue(server.received("/newApi/qzbank/version2.0/" + path).isEmpty());
		}
	}

	private static void pull(FreshableExpandListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** A failed chapter answer takes the loading dialog down; after an empty answer, chapters bring the list back. */
	@Test
	public void chaptersFailedThenEmptyThenFoundShowTheList() throws Exception {
		JsonObject data = server.store().data();
		JsonElement chapters = data.get("chapters");
		try {
			data.add("chapters", new JsonPrimitive("broken")); // the server fails on the chapters request
			AppStart.storedAccount("100001", "student01", "abc123");
			SubjectChooseActivity main = AppStart.mainScreen();
			Await.until("the loading dialog gone", () -> server.last(CHAPTERS) != null
					&& main.getSupportFragmentManager().findFragmentByTag("loadingfrag") == null);

			FreshableExpandListView list = main.findViewById(R.id.subject_chapter_list);
			data.add("chapters", new JsonArray());
			pull(list);
			Await.until("the no-data view", () -> main.findViewById(R.id.no_data_linearLayout).getVisibility() == View.VISIBLE);
			data.add("chapters", chapters);
			pull(list);
			Await.until("the chapters", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(View.GONE, main.findViewById(R.id.no_data_linearLayout).getVisibility());
		} finally {
			data.add("chapters", chapters);
		}
	}

	/** Pulling the list down loads the chapters and the countdown again. */
	@Test
	public void pullToRefreshReloadsTheChapters() throws Exception {
		server.clearLog();
		SubjectChooseActivity main = mainScreen(true);
		FreshableExpandListView list = main.findViewById(R.id.subject_chapter_list);
		Await.until("the tabs' countdowns", () -> server.received(COUNTDOWN).size() == 3); // two for the first tab, one for the second
		server.clearLog();
		pull(list);
		assertNotNull(find(list, "正在刷新..."));
		Await.until("the chapters and the countdown again", () -> find(list, "刷新完成") != null && !server.received(COUNTDOWN).isEmpty());
		assertEquals("101", server.last("/newApi/qzbank/version2.0/getChapterList.shtm").param("courseID"));
		assertEquals(1, server.received(COUNTDOWN).size());
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
	}

	/** A point opens practice; back on the main screen "上次" names it, and continuing opens it again. */
	@Test
	public void continueLastPracticeReopensTheLastPoint() throws Exception {
		SubjectChooseActivity main = mainScreen(true);
		FreshableExpandListView list = main.findViewById(R.id.subject_chapter_list);
		tapChapter(list, 0);
		Await.until("the points", () -> list.getExpandableListAdapter().getChildrenCount(0) == 2);
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		DoQuestionActivity practice = AppStart.next(DoQuestionActivity.class);
		assertEquals("10011", practice.getIntent().getStringExtra("pointId"));
		practice.finish();
		assertEquals("慢性阻塞性肺疾病", AppPrefs.getInstance2().getLastDoName("100001", "101"));

		// back on the main screen: its subject page resumes
		main.getSupportFragmentManager().getFragments().get(0).onResume();
		View page = main.findViewById(R.id.subject_chapter_list);
		assertEquals(View.VISIBLE, page.findViewById(R.id.last_do_layout).getVisibility());
		assertEquals("上次：慢性阻塞性肺疾病", text(page, R.id.last_name_tv));
		page.findViewById(R.id.keep_do).performClick();
		Intent again = AppStart.next(DoQuestionActivity.class).getIntent();
		assertEquals("from_point", again.getStringExtra("key_from_where_doquestion"));
		assertEquals("10011", again.getStringExtra("pointId"));
	}

	/** Back asks before closing: cancel keeps the screen, confirm closes the app and adds the session to the learning time. */
	@Test
	public void exitDialogClosesOnlyOnConfirm() throws Exception {
		SubjectChooseActivity main = mainScreen(true);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = dialogWith("是否关闭应用程序？");
		find(dialog.getWindow().getDecorView(), "取消").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());

		AppPrefs.getInstance2().putLong("appStartTime100001", System.currentTimeMillis() - 90_000);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		find(dialogWith("是否关闭应用程序？").getWindow().getDecorView(), "确定").performClick();
		assertTrue(main.isFinishing());
		assertTrue(AppPrefs.getInstance2().getLastLearnTime("100001") >= 90);
	}

	/** "立即更新" downloads the offered APK into the download path, then asks the system to install it. */
	static void updateFrom(Dialog offer, StandInServer server) {
		find(offer.getWindow().getDecorView(), "立即更新").performClick();
		Await.until("the install prompt", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "obdera/med/download/temp.apk");
		assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());
		assertEquals(Long.parseLong(server.store().text("pushApkBytes", "")), apk.length());
	}

	/** A newer version on the server is offered once in three days; "立即更新" downloads and installs it. */
	@Test
	public void upgradeIsOfferedAndCheckedOnlyOnceInThreeDays() throws Exception {
		mainScreen(false);
		Await.until("the upgrade dialog", () -> dialogWith("发现新版本 3.3.0") != null);
		updateFrom(dialogWith("发现新版本 3.3.0"), server);

		server.clearLog();
		AppStart.splash();
		AppStart.next(SubjectChooseActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.received("/newApi/member/getAppVersion.shtm").isEmpty());
	}

	/** A guest who opens a chapter or the learning report is sent to log in. */
	@Test
	public void guestOpeningAChapterIsSentToLogIn() throws Exception {
		SubjectChooseActivity main = mainScreen(false);
		assertFalse(PageExtra.isLogin());
		tapChapter(main.findViewById(R.id.subject_chapter_list), 0);
		LoginActivity login = AppStart.next(LoginActivity.class);
		assertEquals("ChooseCourseActivity", login.getIntent().getStringExtra("from_login_page"));
		main.findViewById(R.id.rl_marks).performClick();
		AppStart.next(LoginActivity.class);
	}

	/** A tap on the header (countdown, this week's count, honor) opens the learning report. */
	@Test
	public void headerOpensTheLearningReport() throws Exception {
		SubjectChooseActivity main = mainScreen(true);
		main.findViewById(R.id.rl_marks).performClick();
		AppStart.next(LearnReportActivity.class);
	}

	/** The learning report shows the score with a decimal point where the device's locale writes a comma. */
	@Test
	public void learningReportShowsTheScoreWithAPointUnderACommaLocale() throws Exception {
		String uid = server.store().addUser("comma01", "comma1", "Comma", "13900000066").uid;
		server.store().record("paper", Map.of("userID", uid, "courseID", "101", "paperViewID", "7001", "paperScore", "4",
				"spendTime", "300", "createTime", "2026-12-03 10:00:00", "totalNum", "5", "rightNum", "4"));
		AppStart.storedAccount(uid, "comma01", "comma1");
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			AppStart.mainScreen().findViewById(R.id.rl_marks).performClick();
			LearnReportActivity report = AppStart.next(LearnReportActivity.class);
			Await.until("the report", () -> !"".contentEquals(((TextView) report.findViewById(R.id.tv_score)).getText()));
			assertEquals("4.00", text(report.getWindow().getDecorView(), R.id.tv_score));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
