package com.obdera.med.exam.bank.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obdera.frame.Await;
import com.obdera.med.exam.bank.AppStart;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.ui.LoginActivity;
import com.obdera.med.exam.bank.app.ui.SubjectChooseActivity;
import com.obdera.frame.database.DatabaseUtil;
import com.obdera.med.exam.bank.box.constants.BoxConstants;
import com.obdera.med.exam.bank.box.entity.PaperInfo;
import com.obdera.med.exam.bank.box.task.download.DownLoadService;
import com.obdera.med.exam.bank.box.task.GetErrorCollectService;
import com.obdera.med.exam.bank.box.ui.fragmentt.ColectFragment;
import com.obdera.med.exam.bank.box.ui.fragmentt.HisFragment;
import com.obdera.med.exam.bank.box.ui.fragmentt.LastPaperFragment;
import com.obdera.med.exam.bank.box.ui.fragmentt.NetSchoolFragment;
import com.obdera.med.exam.bank.box.ui.fragmentt.WellMasterFragment;
import com.obdera.med.exam.bank.box.ui.fragmentt.WrongFragment;
import com.obdera.med.exam.bank.exam.ui.AnswerResultActivity;
import com.obdera.med.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.med.exam.bank.faq.ui.FaqListActivity;
import com.obdera.med.exam.bank.faq.ui.FaqListImageZoomActivity;
import com.obdera.med.exam.bank.widget.FreshableExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The exam box and the screens it opens, from the main screen's top-right icon. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExamBoxTest {

	private StandInServer server;
	/**
	 * Set by user(); the guest test never calls it, so uid stays null there and box() skips
	 * opening a chapter.
	 */
	private String uid;

	@Before
	public void setUp() throws Exception {
		AppStart.newProcess();
		server = Await.server();
		server.clearLog();
	}

	/** Tests that don't start a new process find no preferences or database handles of this one, nor its requests. */
	@After
	public void tearDown() throws Exception {
		AppStart.newProcess();
		server.clearLog();
	}

	/**
	 * The user's uid is added as userID, then pairs are read as key and value in turn. For
	 * example, ("questionID", "50001") gives {userID: uid, questionID: 50001}. An odd number of
	 * pairs would overrun the array at pairs[i + 1].
	 */
	private void record(String kind, String... pairs) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("userID", uid);
		for (int i = 0; i < pairs.length; i += 2) {
			fields.put(pairs[i], pairs[i + 1]);
		}
		server.store().record(kind, fields);
	}

	/** A user of this test's own, whose account is on the device. */
	private void user(String username) throws Exception {
		// The uid returned by the store becomes this test's user for every later record;
		// storedAccount then places that account on the device.
		uid = server.store().addUser(username, "box123", "Box", "13900000077").uid;
		AppStart.storedAccount(uid, username, "box123");
	}

	/** The main screen (logged in when the test has a user), then the box from its top-right icon. */
	private ExamBoxActivity box() throws Exception {
		SubjectChooseActivity main = AppStart.mainScreen();
		// the first chapter opened once, so that its points are on the device (a guest is sent to log in)
		FreshableExpandListView list = main.findViewById(R.id.subject_chapter_list);
		// Chapters load asynchronously; the adapter is awaited before any group is clicked.
		Await.until("the chapters", () -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() > 0);
		if (uid != null) {
			// The position after the header views is the first group; clicking it expands it, and
			// its two points are awaited.
			list.performItemClick(null, list.getHeaderViewsCount(), 0);
			Await.until("the points", () -> list.getExpandableListAdapter().getChildrenCount(0) == 2);
		}
		main.findViewById(R.id.public_title_right).performClick();
		return AppStart.next(ExamBoxActivity.class);
	}

	/** Runs the service that the app started, as the system would. */
	private static void runStartedService(Class<? extends Service> wanted) {
		Intent intent;
		// Started services of other classes are taken off the queue and dropped until the wanted
		// one is reached, so the wanted service must have been started.
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!wanted.getName().equals(intent.getComponent().getClassName()));
		@SuppressWarnings("unchecked")
		Class<? extends Service> cls = (Class<? extends Service>) classOf(intent);
		// create followed by startCommand with flags 0 and start ID 1 mirrors how the system would
		// deliver the start.
		Robolectric.buildService(cls, intent).create().startCommand(0, 1);
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A class named in the intent that cannot be loaded fails the test.
			throw new AssertionError(e);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The view of the box's fragment of this class, once it is shown. */
	private static View shown(ExamBoxActivity box, Class<?> cls) {
		// The fragment is looked up again after the wait because fragment() returns nothing until
		// one is visible with its view.
		Await.until(cls.getSimpleName(), () -> fragment(box, cls) != null);
		return fragment(box, cls).getView();
	}

	private static Fragment fragment(ExamBoxActivity box, Class<?> cls) {
		for (Fragment f : box.getSupportFragmentManager().getFragments()) {
			// Only a visible fragment with a view counts, so one that is hidden or has no view yet
			// is passed over.
			if (cls.isInstance(f) && f.isVisible() && f.getView() != null) {
				return f;
			}
		}
		return null;
	}

	/** The row with this text, as the list lays it out. */
	private static View row(ViewGroup list, String text) {
		// find() returns the matching text view, which may sit deep inside a row; the loop climbs
		// until the view whose parent is the list, i.e. the row itself.
		Await.until("the row " + text, () -> find(list, text) != null);
		View v = find(list, text);
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static View find(View v, String text) {
		// A substring match is enough, and the search is depth-first, so the first match in child
		// order wins.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return v;
		}
		// The loop condition re-checks for a ViewGroup, so a leaf view that is not matching text
		// ends with null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void tapRow(AbsListView list, String text) {
		View row = row(list, text);
		// The position is taken from the row as laid out, so any header rows are counted; the item
		// ID comes from the list's adapter.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private static Intent started(Class<?> cls) {
		// Each call takes one activity off the started queue and asserts its class, so calls must
		// follow the order of the starts.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void back(ExamBoxActivity box) {
		// With the looper paused, idling runs the fragment changes queued by the back press before
		// the next tile is tapped.
		box.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void boxCountsHistoryWrongAndCollectedIntoPractice() throws Exception {
		user("boxuser1");
		// One finished paper, 7001, is what the history tile counts as "1份" and lists by title.
		record("paper", "courseID", "101", "paperViewID", "7001", "paperScore", "3", "spendTime", "300", "createTime",
				"2026-12-01 10:00:00", "totalNum", "5", "rightNum", "3");
		record("error", "questionID", "50001");
		record("favorite", "questionID", "50002");
		ExamBoxActivity box = box();
		// The box asks for GetErrorCollectService; running it fetches the counts the tiles show.
		runStartedService(GetErrorCollectService.class);
		Await.until("the counts", () -> "1".equals(text(box, R.id.tv_wrong)) && "1".equals(text(box, R.id.tv_collect))
				&& "1份".equals(text(box, R.id.tv_his_answer)));

		box.findViewById(R.id.rl_his_answer).performClick();
		tapRow(shown(box, HisFragment.class).findViewById(R.id.lv), "2025年内科学真题");
		Intent result = started(AnswerResultActivity.class);
		assertTrue(result.getBooleanExtra("isHistory", false));
		assertEquals("7001", result.getStringExtra("paperID"));
		back(box);

		box.findViewById(R.id.ll_wrong).performClick();
		View wrong = shown(box, WrongFragment.class).findViewById(R.id.xlv);
		// The button inside the chapter row starts practice of that chapter's wrong questions.
		row((ViewGroup) wrong, "呼吸系统疾病").findViewById(R.id.ib).performClick();
		Intent practice = started(DoQuestionActivity.class);
		assertEquals("from_mistake_chapter", practice.getStringExtra("key_from_where_doquestion"));
		assertEquals("1001", practice.getStringExtra("chapterId"));
		back(box);

		box.findViewById(R.id.ll_collect).performClick();
		AbsListView collected = shown(box, ColectFragment.class).findViewById(R.id.xlv);
		// Tapping the chapter expands it, so its point row can be found and tapped.
		tapRow(collected, "呼吸系统疾病");
		row(collected, "支气管哮喘").findViewById(R.id.child_rl).performClick();
		practice = started(DoQuestionActivity.class);
		assertEquals("from_collect_point", practice.getStringExtra("key_from_where_doquestion"));
		assertEquals("10012", practice.getStringExtra("pointId"));
		back(box);

		box.findViewById(R.id.tv_lastpaper).performClick();
		tapRow(shown(box, LastPaperFragment.class).findViewById(R.id.lv), "2025年内科学真题");
		practice = started(DoQuestionActivity.class);
		assertEquals("from_paper", practice.getStringExtra("key_from_where_doquestion"));
		assertEquals("7001", ((PaperInfo) practice.getSerializableExtra("paperInfo")).getPaperId());
		back(box);
		box.findViewById(R.id.tv_netpaper).performClick();
		tapRow(shown(box, NetSchoolFragment.class).findViewById(R.id.lv), "内科学网校模考一");
		assertEquals("7002", ((PaperInfo) started(DoQuestionActivity.class).getSerializableExtra("paperInfo")).getPaperId());
	}

	/** Mastery by tab, the point search, the downloads with their progress, the discover page and the asked questions. */
	@Test
	public void boxToolsMasterySearchDownloadsDiscoverAndQuestions() throws Exception {
		user("boxuser2");
		// One report whose point 10011 has afterMaster 90; that point is expected under the third
		// tab, "熟练掌握".
		record("report", "day", "2026-01-05", "totalNum", "1", "pointList", "[{\"pointID\":\"10011\",\"afterMaster\":\"90\"}]");
		ExamBoxActivity box = box();

		box.findViewById(R.id.tv_master).performClick();
		MasterActivity master = AppStart.next(MasterActivity.class);
		Await.until("the tabs", () -> master.findViewById(R.id.indicator) != null
				&& ((ViewGroup) master.findViewById(R.id.indicator)).getChildCount() > 0);
		// The indicator's first child holds the tab views, so index 2 is the third tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) master.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals("熟练掌握", ((TextView) tabs.getChildAt(2)).getText().toString());
		tabs.getChildAt(2).performClick();
		// With the looper paused, idling shows the tab's fragment before the loop below looks for
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		View well = null;
		// Keeps the view of the last WellMasterFragment found; it stays null if there is none.
		for (Fragment f : master.getSupportFragmentManager().getFragments()) {
			well = f instanceof WellMasterFragment ? f.getView() : well;
		}
		row(well.findViewById(R.id.lv), "慢性阻塞性肺疾病").findViewById(R.id.ib).performClick();
		Intent practice = started(DoQuestionActivity.class);
		assertEquals("from_point", practice.getStringExtra("key_from_where_doquestion"));
		assertEquals("10011", practice.getStringExtra("pointId"));
		assertEquals(uid, server.last("/newApi/qzbank/version2.0/getPointAdvanced.shtm").param("userID"));

		master.findViewById(R.id.public_title_right).performClick();
		SearchActivity search = AppStart.next(SearchActivity.class);
		TextView keyword = search.findViewById(R.id.search_point_name);
		keyword.requestFocus();
		keyword.setText("哮喘");
		search.findViewById(R.id.search_point_btn).performClick();
		Await.until("the found points", () -> find(search.findViewById(R.id.fl), "支气管哮喘") != null);
		row(search.findViewById(R.id.fl).findViewById(R.id.lv), "支气管哮喘").findViewById(R.id.ib).performClick();
		assertEquals("10012", started(DoQuestionActivity.class).getStringExtra("pointId"));
		assertEquals("哮喘", server.last("/newApi/qzbank/version2.0/getKnowledgeSearch.shtm").param("content"));
			back(box);


		// On the box, the title's right icon opens the discover page.
		box.findViewById(R.id.public_title_right).performClick();
		assertEquals("http://m.exam-site.example/webhtml/project/", shadowOf((WebView) AppStart.next(DiscoverWebAct.class)
				.findViewById(R.id.exam_web_webview)).getLastLoadedUrl());

		Map<String, String> faq = new HashMap<String, String>();
		// Keys and values alternate. The content joins a text and two image addresses with "###",
		// and the zoom screen below is expected to page over exactly two images.
		String[] fields = {"uid", uid, "userName", "boxuser2", "faqID", "9" + uid, "topicID", "9" + uid, "title", "哮喘",
			"createtime", "2026-12-01 09:00:00", "content", "请看图###http://m.exam-site.example/a.png###http://m.exam-site.example/b.png",
			"isAnswer", "0", "answer", "", "preContext", "", "boardID", "1", "majorID", "1", "categoryID", "1"};
		for (int i = 0; i < fields.length; i += 2) {
			faq.put(fields[i], fields[i + 1]);
		}
		server.store().record("faq", faq);
		box.findViewById(R.id.ll_ask).performClick();
		FaqListActivity asked = AppStart.next(FaqListActivity.class);
		View question = row(asked.findViewById(R.id.xv_faq_list), "请看图");
		// Opening the answer area shows the image strip as the first child of ll_open_close;
		// tapping the second image must open the zoom screen at item 1.
		question.findViewById(R.id.tv_item_open_close_answerll).performClick();
		ViewGroup images = (ViewGroup) ((ViewGroup) question.findViewById(R.id.ll_open_close)).getChildAt(0);
		images.getChildAt(1).performClick();
		FaqListImageZoomActivity zoom = AppStart.next(FaqListImageZoomActivity.class);
		ViewPager pages = zoom.findViewById(R.id.viewpager);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(1, pages.getCurrentItem());

		List<Float> progress = new ArrayList<Float>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// -1 stands for a broadcast without down_count, which the check below expects from
				// the success report.
				progress.add(intent.getFloatExtra("down_count", -1));
			}
		}, new IntentFilter(BoxConstants.downActivityName), Context.RECEIVER_NOT_EXPORTED);
		box.findViewById(R.id.off_line).performClick();
		DownloadActivity downloads = AppStart.next(DownloadActivity.class);
		// The last child of the decor view is the top-most view added to the window.
		ViewGroup decor = (ViewGroup) downloads.getWindow().getDecorView();
		decor.getChildAt(decor.getChildCount() - 1).performClick(); // the first visit's hint
		View subject = row(downloads.findViewById(R.id.xlv), "内科学");
		assertEquals("下载", ((TextView) subject.findViewById(R.id.btn_down)).getText().toString());
		subject.findViewById(R.id.btn_down).performClick();
		// The tap on the download button only asks for DownLoadService, so it is run here.
		runStartedService(DownLoadService.class);
		Await.until("the download", () -> "已下载".contentEquals(((TextView) row(downloads.findViewById(R.id.xlv), "内科学")
				.findViewById(R.id.tv_upstatus)).getText()));
		assertTrue(progress.contains(-1f)); // the success
		// The first report must be a real progress strictly between 0 and 100.
		assertTrue(progress.get(0) > 0 && progress.get(0) < 100);
		assertEquals(2, count("select count(*) from qz_chapter where subjectId='101'"));
		assertEquals(5, count("select count(*) from qz_question where subjectId='101'"));
	}

	/** A guest's tiles lead to the login; the search refuses a keyword under two characters without asking the server. */
	@Test
	public void guestIsSentToLogInAndShortKeywordIsRefused() throws Exception {
		// No user was added, so uid is null and the box is opened as a guest.
		ExamBoxActivity box = box();
		box.findViewById(R.id.tv_lastpaper).performClick();
		AppStart.next(LoginActivity.class);
		box.findViewById(R.id.rl_his_answer).performClick();
		AppStart.next(LoginActivity.class);

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		TextView keyword = search.findViewById(R.id.search_point_name);
		keyword.requestFocus();
		// " 肺 " is three characters, yet it is refused, so the surrounding spaces do not count
		// toward the length.
		keyword.setText(" 肺 ");
		search.findViewById(R.id.search_point_btn).performClick();
		assertEquals("您搜索的知识点名称过短", ShadowToast.getTextOfLatestToast());
		// The refusal happens before any search request reaches the server.
		assertTrue(server.received("/newApi/qzbank/version2.0/getKnowledgeSearch.shtm").isEmpty());
	}

	private static int count(String sql) {
		Cursor cursor = DatabaseUtil.getInstance().query(sql, null);
		// The cursor is closed even if reading the count throws.
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}
}
