/*
 * Drives DoQuestionActivity on Robolectric's paused main looper against the test server, opening
 * it as the app does: from a chapter on the main screen, from the box's last papers, or through a
 * built controller. setUp gives each test a fresh process and server, and mainScreen adds a new
 * user and waits for the chapters. The static helpers find views by their shown text, read the
 * question bar and dialogs, and tap, and each tap is followed by idling the main looper so that
 * posted work runs before the asserts. Clocks are advanced with idleFor, so every timing check
 * counts simulated seconds.
 */
package com.obdera.med.exam.bank.exam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.frame.Await;
import com.obdera.med.exam.bank.AppStart;
import com.obdera.med.exam.bank.exam.util.ExamQuestionCache;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.ui.SubjectChooseActivity;
import com.obdera.med.exam.bank.app.utils.ImageZoomAct;
import com.obdera.med.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.med.exam.bank.exam.adapter.QuestionPagerAdapter;
import com.obdera.med.exam.bank.exam.data.ExamDao;
import com.obdera.med.exam.bank.widget.FreshableExpandListView;
import com.obdera.med.exam.bank.widget.photoview.PhotoView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/** Doing questions, each source opened as the app opens it. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DoQuestionActivityTest {

	/**
	 * Set in setUp; PracticeSourcesTest reads it through its own instance of this class.
	 */
	StandInServer server;
	/**
	 * Set by each mainScreen call to the user it adds, so it is only meaningful after mainScreen
	 * has run.
	 */
	String uid;

	@Before
	public void setUp() throws Exception {
		AppStart.newProcess();
		// The process is reset first, then the server handle is taken that mainScreen adds users
		// to and that tests read records from.
		server = Await.server();
	}

	/** A new user of this test, logged in on the main screen with the chapters loaded. */
	SubjectChooseActivity mainScreen(String username) throws Exception {
		// The store returns the new user's uid, which is kept for later checks against server
		// records and ExamDao.
		uid = server.store().addUser(username, "abc123", username, "").uid;
		AppStart.storedAccount(uid, username, "abc123");
		SubjectChooseActivity main = AppStart.mainScreen();
		FreshableExpandListView list = main.findViewById(R.id.subject_chapter_list);
		// The chapter list fills only after its request returns, so this waits for an adapter with
		// at least one group; clicking a chapter earlier would find no row.
		Await.until("the chapters", () -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() > 0);
		return main;
	}

	/**
	 * Depth-first search for the first shown TextView whose text equals the given text. It tests v
	 * itself before its children and returns null when nothing matches. contentEquals compares
	 * against any CharSequence, so styled text matches by its characters alone.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		// The loop condition repeats the instanceof check, so a plain View runs no iterations.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts of the shown text views in v, in order, as they read side by side. */
	static String shown(View v) {
		// A view that is not a shown TextView starts with an empty string. The children's texts
		// follow in child order with no separator, so the type and the number of the bar read as
		// one string, such as 一、单选题1/3.
		StringBuilder texts = new StringBuilder(v instanceof TextView && v.isShown() ? ((TextView) v).getText() : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts.append(shown(((ViewGroup) v).getChildAt(i)));
		}
		return texts.toString();
	}

	/** The question bar's "number/total" as it reads. */
	static String bar(DoQuestionActivity practice) {
		View bar = practice.findViewById(R.id.current_ques_bar);
		// Cuts the question type's text off the front of the whole bar's text: a bar reading
		// 一、单选题1/3 with type 一、单选题 gives 1/3. This works only while the type view comes first in
		// the bar.
		return shown(bar).substring(text(bar, R.id.tv_question_type).length());
	}

	static String text(Activity root, int id) {
		// Looks up from the decor view, so views outside the content view are found as well.
		return text(root.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		// Throws ClassCastException if the view with this id is not a TextView, and
		// NullPointerException if no view has the id.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the button with this text in the dialog fragment of this tag. */
	static void tapInDialog(FragmentActivity activity, String tag, String button) {
		// The dialog fragment is added on a later main-looper turn, so its tag is waited for
		// before the cast.
		Await.until("the dialog " + tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		// find looks only at shown text views, so the button must be visible and carry exactly
		// this text.
		find(dialog.getDialog().getWindow().getDecorView(), button).performClick();
		// Idling after the click lets the dialog's dismissal and any work it posts run before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogText(FragmentActivity activity, String tag) {
		Await.until("the dialog " + tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		return text(dialog.getDialog().getWindow().getDecorView(), R.id.dialog_content);
	}

	/** The screen once its questions are in; its window shown, so that its clock runs. */
	static DoQuestionActivity loaded(DoQuestionActivity practice) {
		// Waits for both the pager and its adapter, since the questions arrive after the activity
		// starts.
		Await.until("the questions", () -> practice.findViewById(R.id.question_viewpager) != null
				&& ((ViewPager) practice.findViewById(R.id.question_viewpager)).getAdapter() != null);
		practice.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		// Idling runs whatever the visibility change posted, so the clock's first tick is in
		// before callers start counting seconds.
		shadowOf(Looper.getMainLooper()).idle();
		return practice;
	}

	/** The next screen once the questions that it reads are cached (the app writes them on a thread). */
	static <T extends Activity> T whenCached(String key, Class<T> next) {
		// Polls the cache file for the key; the next activity is opened only once the background
		// write has left questions for it to read.
		Await.until("the questions cached", () -> ExamQuestionCache.loadFromFile(RuntimeEnvironment.getApplication(), key) != null);
		return AppStart.next(next);
	}

	/** The first chapter's practice, opened from the main screen of a new user. */
	DoQuestionActivity chapterPractice(String username) throws Exception {
		SubjectChooseActivity main = mainScreen(username);
		shadowOf(Looper.getMainLooper()).idle();
		// findViewById returns the first chapter_right_icon inside the list, so the first
		// chapter's row is the one opened.
		main.findViewById(R.id.subject_chapter_list).findViewById(R.id.chapter_right_icon).performClick();
		return loaded(AppStart.next(DoQuestionActivity.class));
	}

	/** A chapter's practice: answered, one collected, bigger text, paused, the card, and back asks first. */
	@Test
	public void chapterPracticeAnswersCollectsPausesAndShowsTheCard() throws Exception {
		DoQuestionActivity practice = chapterPractice("doq01");
		// The intent extra carries the source the screen was opened from, as the value stands.
		assertEquals("from_chatper", practice.getIntent().getStringExtra("key_from_where_doquestion"));
		View bar = practice.findViewById(R.id.current_ques_bar);
		assertEquals("一、单选题1/3", shown(bar));
		// After two simulated seconds the pattern accepts 02 or 03, because the clock ticks once
		// at start as well as every second (see SupportAntiChronometerTest).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		String time = text(practice, R.id.tv_clock);
		assertTrue(time, time.matches("00:0[23]")); // counted up

		option(practice, "A").performClick(); // a single choice moves on by itself
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", text(bar, R.id.tv_tv_currentIndex));
		bar.findViewById(R.id.iv_collect).performClick();
		// After 50001 is answered the pager shows question 2, 50006, so the collect button stores
		// that id for this user.
		assertEquals("[50006]", ExamDao.getInstance().getCollectedQuestionIds(uid).toString());

		practice.findViewById(R.id.tv_more).performClick();
		// The latest popup is the one that tv_more has just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.text_size_big).performClick();
		// The big text choice saves text_xxlarge's pixel size in the preferences.
		assertEquals(practice.getResources().getDimensionPixelSize(R.dimen.text_xxlarge), AppPrefs.getInstance2().getUserTextSize());

		// The clock is read just before the pause so that the held value can be compared after
		// three more seconds.
		time = text(practice, R.id.tv_clock);
		practice.findViewById(R.id.wrapper_clock).performClick();
		// The pause dialog counts three questions with two undone, since only the first has been
		// answered.
		assertEquals("共3道题，剩2道未做", dialogText(practice, "pauseExamDialog"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(time, text(practice, R.id.tv_clock)); // the pause holds the clock
		tapInDialog(practice, "pauseExamDialog", "继续做题");

		practice.findViewById(R.id.wrapper_answercard).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The card opened after the resume shows one done from the single choice and two undone.
		assertEquals("已做：1道", text(practice, R.id.exam_answer_card_done_tv));
		assertEquals("未做：2道", text(practice, R.id.exam_answer_card_undone_tv));
		android.widget.GridView card = practice.findViewById(R.id.gv_question_index);
		// The grid's third cell jumps the pager to question 3.
		card.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", text(bar, R.id.tv_tv_currentIndex));
		option(practice, "A").performClick(); // a multiple choice waits for more
		option(practice, "B").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", text(bar, R.id.tv_tv_currentIndex));

		// back sends the key to onKeyDown; here the exit dialog only asks for confirmation before
		// finishing.
		back(practice);
		assertEquals("确定退出考试吗？", dialogText(practice, "exitExamDialog"));
		tapInDialog(practice, "exitExamDialog", "确定");
		assertTrue(practice.isFinishing());
	}

	/** A question left more than twice its average time (90 s for 50001) opens the overrun dialog. */
	@Test
	public void questionLeftTwiceItsAverageTimeOpensTheOverrunDialog() throws Exception {
		DoQuestionActivity practice = chapterPractice("doq04");
		// 170 s is under twice the 90 s average, or 180 s, so there is no dialog yet; by 185 s the
		// threshold is passed and the dialog shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(170));
		assertNull(practice.getSupportFragmentManager().findFragmentByTag("longTimePauseExamDialog"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals("该题目大家的平均用时是1分钟 \n您已经超时2倍，您是不是开小差了!", dialogText(practice, "longTimePauseExamDialog"));
	}

	/** The question page that shows. */
	static View page(DoQuestionActivity practice) {
		ViewPager pager = practice.findViewById(R.id.question_viewpager);
		// getExistingFragment returns the fragment already made for the current item, and its view
		// is the shown page's root.
		return ((QuestionPagerAdapter) pager.getAdapter()).getExistingFragment(pager.getCurrentItem()).getView();
	}

	/** The option with this letter on the page that shows. */
	static View option(DoQuestionActivity practice, String letter) {
		// find returns the letter's TextView, and its parent is the option row that takes the
		// click.
		return (View) find(page(practice), letter).getParent();
	}

	static void back(FragmentActivity activity) {
		// onKeyDown is called directly rather than dispatched, so only the activity's own handling
		// of back runs.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The box's last papers list opens a paper, started with GO. */
	static DoQuestionActivity paperFromBox(SubjectChooseActivity main) {
		main.findViewById(R.id.public_title_right).performClick();
		ExamBoxActivity box = AppStart.next(ExamBoxActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		box.findViewById(R.id.tv_lastpaper).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView papers = box.findViewById(R.id.lv);
		// getCount includes the header rows, so papers are present only once it exceeds the header
		// count.
		Await.until("the papers", () -> papers.getAdapter() != null && papers.getAdapter().getCount() > papers.getHeaderViewsCount());
		// The first position after the headers is the first paper, and performItemClick with a
		// null view still goes through the list's click listener.
		papers.performItemClick(null, papers.getHeaderViewsCount(), 0);
		return AppStart.next(DoQuestionActivity.class);
	}

	static void go(DoQuestionActivity exam) {
		// A paper opens with startExamDialog showing, and tv_start_exam in it begins the exam.
		Await.until("the start dialog", () -> exam.getSupportFragmentManager().findFragmentByTag("startExamDialog") != null);
		DialogFragment start = (DialogFragment) exam.getSupportFragmentManager().findFragmentByTag("startExamDialog");
		start.getDialog().findViewById(R.id.tv_start_exam).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A paper counted down from its limit, answered, saved on exit, and resumed where it was left. */
	@Test
	public void paperSavedOnExitResumesWhereItWasLeft() throws Exception {
		SubjectChooseActivity main = mainScreen("doq02");
		DoQuestionActivity exam = loaded(paperFromBox(main));
		go(exam);
		View bar = exam.findViewById(R.id.current_ques_bar);
		assertEquals("A1型题1/5", shown(bar));
		// Two seconds into a countdown from 60:00 shows 00:59:58, or 00:59:57 when the tick made
		// at start is counted too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		String left = text(exam, R.id.tv_clock);
		assertTrue(left, left.matches("00:59:5[78]")); // counted down from the paper's 60 minutes
		((ViewPager) exam.findViewById(R.id.question_viewpager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Index 1 of this paper is question 50001, as the saved answers below show.
		option(exam, "B").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		back(exam);
		assertEquals("中途退出考试，需要保存进度吗", dialogText(exam, "exitExamDialog"));
		tapInDialog(exam, "exitExamDialog", "保存退出");
		assertTrue(exam.isFinishing());
		// The saved paper 7001 holds just the one answer, keyed by question id.
		assertEquals("{50001=B}", ExamDao.getInstance().getUnfinishedPaper("7001").getAnswers().toString());

		DoQuestionActivity again = paperFromBox(main);
		assertEquals("上次考试还没有完成，确定继续考试吗？", dialogText(again, "paperHistoryRecordDialog"));
		tapInDialog(again, "paperHistoryRecordDialog", "继续考试");
		loaded(again);
		left = text(again, R.id.tv_clock);
		// Item 2 is where the single choice on item 1 moved the pager before the exit, and the
		// clock resumes a few seconds below where it was left.
		assertTrue(left, left.matches("59:5[67]")); // on from the time left
		assertEquals(2, ((ViewPager) again.findViewById(R.id.question_viewpager)).getCurrentItem());
	}

	/** A saved paper started again from the beginning keeps none of its saved answers: the card counts none done. */
	@Test
	public void savedPaperRestartedCountsNoneOfItsAnswers() throws Exception {
		SubjectChooseActivity main = mainScreen("doq06");
		DoQuestionActivity exam = loaded(paperFromBox(main));
		go(exam);
		((ViewPager) exam.findViewById(R.id.question_viewpager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		option(exam, "B").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		back(exam);
		tapInDialog(exam, "exitExamDialog", "保存退出");

		DoQuestionActivity again = paperFromBox(main);
		// Restarting instead of continuing drops the saved answers, so the card shows none done
		// even though 50001=B had been saved.
		tapInDialog(again, "paperHistoryRecordDialog", "重新考试");
		loaded(again).findViewById(R.id.wrapper_answercard).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已做：0道", text(again, R.id.exam_answer_card_done_tv));
	}

	/** A question's options are laid out once: the practice paused and resumed shows its page as before. */
	@Test
	public void practicePausedAndResumedKeepsOneSetOfOptions() throws Exception {
		SubjectChooseActivity main = mainScreen("doq05");
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.subject_chapter_list).findViewById(R.id.chapter_right_icon).performClick();
		// The intent is waited for and then used to build the activity with a controller, so that
		// pause and resume can be driven; setup runs the lifecycle through to a visible, resumed
		// activity.
		Await.until("the practice", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ActivityController<DoQuestionActivity> controller = Robolectric.buildActivity(DoQuestionActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		DoQuestionActivity practice = loaded(controller.get());
		String before = shown(page(practice));
		// If the options were laid out again on resume, they would show twice in the page's text,
		// and the comparison would fail.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, shown(page(practice)));
	}

	/** A chapter question's picture, from the server, shows in its stem; a tap opens the zoom, whose buttons zoom in, out and close. */
	@Test
	public void questionPictureShowsAndOpensTheZoom() throws Exception {
		DoQuestionActivity practice = chapterPractice("doq03");
		((ViewPager) practice.findViewById(R.id.question_viewpager)).setCurrentItem(1); // 50006, with its picture
		shadowOf(Looper.getMainLooper()).idle();
		TextView stem = page(practice).findViewById(R.id.tv_question_content);
		// The wait ends once the ImageSpan holds a BitmapDrawable, that is, once the picture from
		// the server is in place.
		Await.until("the picture", () -> ((Spanned) stem.getText()).getSpans(0, stem.length(), ImageSpan.class)[0].getDrawable() instanceof BitmapDrawable);
		((Spanned) stem.getText()).getSpans(0, stem.length(), ClickableSpan.class)[0].onClick(stem);

		ImageZoomAct zoom = AppStart.next(ImageZoomAct.class);
		PhotoView photo = zoom.findViewById(R.id.show_image);
		// The zoom shows the picture at its served width of 40 pixels.
		assertEquals(40, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		zoom.findViewById(R.id.enlarge_image_btn).performClick();
		zoom.findViewById(R.id.enlarge_image_btn).performClick();
		// Starting from scale 1, two enlarges give 1 + 2 + 2 = 5 and one narrow gives 5 - 2 = 3,
		// so each tap changes the scale by 2.
		assertEquals(5f, photo.getScale(), 0.01f);
		zoom.findViewById(R.id.narrow_image_btn).performClick();
		assertEquals(3f, photo.getScale(), 0.01f);
		zoom.findViewById(R.id.close_image_btn).performClick();
		assertTrue(zoom.isFinishing());
	}

	/** A stem picture that the server does not have is asked for once; its failed download is not started again. */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void missingQuestionPictureIsAskedForOnce() throws Exception {
		// Finds 50006 in the server's store. The loop keeps the last match, and question stays
		// null if there is none.
		JsonObject question = null;
		for (JsonElement q : server.store().array("questions")) {
			question = "50006".equals(q.getAsJsonObject().get("questionID").getAsString()) ? q.getAsJsonObject() : question;
		}
		String content = question.get("content").getAsString();
		// Points the stem's picture at a file name the server does not have. The JsonObject is
		// changed in place, so the finally block puts the original content back.
		question.addProperty("content", content.replace("50006.png", "50006-gone.png"));
		// AsyncTasks then run only when runAll is called, so each download round can be stepped by
		// hand.
		PausedExecutorService downloads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(downloads);
		try {
			DoQuestionActivity practice = chapterPractice("doq06");
			((ViewPager) practice.findViewById(R.id.question_viewpager)).setCurrentItem(1);
			// Three rounds of running queued downloads and idling; a download started again after
			// the failure would reach the server in a later round.
			for (int i = 0; i < 3; i++) {
				downloads.runAll();
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Exactly one request for the missing picture is recorded after the three rounds.
			assertEquals(1, server.received("/images/ques/50006-gone.png").size());
		} finally {
			question.addProperty("content", content);
			downloads.shutdown();
		}
	}
}
