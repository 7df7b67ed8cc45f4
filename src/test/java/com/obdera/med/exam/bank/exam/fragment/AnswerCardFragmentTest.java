/*
 * Builds the exam screen pieces from a real paper and drives each one through its views and
 * listeners. Those pieces are the answer card, the pause, start and tips dialogs, the more popup,
 * a part page, a material panel and the paper countdown bar. Paper 7001 is fetched and parsed into
 * the database first. Its questions are then grouped by part into QuestionGroup rows with answer
 * states, as the card expects. Each piece records its callbacks in a list, and the list's order is
 * asserted. show and args are the shared helpers that attach a fragment with its arguments and
 * build those arguments.
 */
package com.obdera.med.exam.bank.exam.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.frame.Await;
import com.obdera.frame.database.DbHelper;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.exam.data.ExamDao;
import com.obdera.med.exam.bank.exam.data.QuestionParser;
import com.obdera.med.exam.bank.exam.model.AnswerDetail;
import com.obdera.med.exam.bank.exam.model.PaperPart;
import com.obdera.med.exam.bank.exam.model.Question;
import com.obdera.med.exam.bank.exam.model.QuestionGroup;
import com.obdera.med.exam.bank.exam.model.QuestionInfo;
import com.obdera.med.exam.bank.exam.util.HttpTextFetcher;
import com.obdera.med.exam.bank.exam.view.DoQuestionBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AnswerCardFragmentTest {

	/** The database stays open across tests of a sandbox: closed, the next test opens a fresh copy. */
	@After
	public void closeDatabase() {
		DbHelper.getInstance().getDatabase().close();
	}

	/**
	 * Takes alternating keys and values. Boolean, Integer and String values use their typed put.
	 * Any other value is put as Serializable, so it must implement it. An odd count of arguments
	 * runs past the array at i + 1.
	 */
	private static Bundle args(Object... keysAndValues) {
		Bundle bundle = new Bundle();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			if (value instanceof Boolean) {
				bundle.putBoolean((String) keysAndValues[i], (Boolean) value);
			} else if (value instanceof Integer) {
				bundle.putInt((String) keysAndValues[i], (Integer) value);
			} else if (value instanceof String) {
				bundle.putString((String) keysAndValues[i], (String) value);
			} else {
				bundle.putSerializable((String) keysAndValues[i], (java.io.Serializable) value);
			}
		}
		return bundle;
	}

	private static <T extends Fragment> T show(FragmentActivity activity, T fragment, Bundle arguments) {
		// Arguments must be set before the fragment is added.
		fragment.setArguments(arguments);
		// commitNow adds the fragment synchronously, and idling the main looper runs any posted
		// work, so getView() is ready when this returns.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	/** The answer card, dialogs, popup, material panel, part page and timer, built from a real paper. */
	@Test
	public void doQuestionPiecesWorkOnARealPaper() {
		Await.server();
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		AppStart.newProcess();
		new DbOpenHelper(activity).execute();
		PageExtra.setUserId("200007");
		PageExtra.setCurrentSubjectId("101");
		Map<String, String> params = new HashMap<String, String>();
		params.put("paperviewid", "7001");
		// The paper must be in the database before its parts and questions are read below.
		QuestionParser.create().parseQuestions("7001", HttpTextFetcher.newInstance().fetchWithParams(
				AppProperties.getMemberApi() + "/newApi/qzbank/version2.0/getPaperQuesInfo.shtm", params), "from_paper");
		HashMap<String, PaperPart> parts = ExamDao.getInstance().getPaperParts("7001");
		// Two of the five questions are answered: 50001 with A and 50004 with E.
		Map<String, String> answers = new HashMap<String, String>();
		answers.put("50001", "A");
		answers.put("50004", "E");
		ArrayList<QuestionGroup> groups = new ArrayList<QuestionGroup>();
		List<Question> questions = new ArrayList<Question>();
		for (AnswerDetail detail : ExamDao.getInstance().getPaperQuestions("7001")) {
			Question question = ExamDao.getInstance().getQuestion(detail.getQuestionId(), false);
			questions.add(question);
			QuestionInfo info = new QuestionInfo();
			info.setQuestionId(question.getQuestionId());
			// Indexes are 0-based positions in the paper's order.
			info.setIndex(questions.size() - 1);
			String answer = answers.get(question.getQuestionId());
			// State 0 means unanswered, 3 means matches the right answer and 4 means differs. For
			// example, 50001 answered A when A is right gets 3.
			info.setAnswerState(answer == null ? 0 : answer.equals(question.getRightAnswer()) ? 3 : 4);
			String partName = parts.get(detail.getPartId()).getPartName();
			// A new group starts whenever the part name changes from the previous question's.
			// Paper order 50001, 50004, 50006, 50002, 50003 therefore gives the two rows asserted
			// below.
			if (groups.isEmpty() || !groups.get(groups.size() - 1).getGroupName().equals(partName)) {
				QuestionGroup group = new QuestionGroup();
				group.setGroupName(partName);
				groups.add(group);
			}
			groups.get(groups.size() - 1).addQuestion(info);
		}

		// the answer card: a row per part, done and undone counts, commit and a number's tap
		List<String> cardEvents = new ArrayList<String>();
		AnswerCardFragment card = show(activity, new AnswerCardFragment(activity, new AnswerCardFragment.OnAnswerCardListener() {
			public void onBackClick() {
				cardEvents.add("back");
			}

			public void onCommitClick() {
				cardEvents.add("commit");
			}

			public void onCardItemClick(int position) {
				cardEvents.add("item " + position);
			}
		}), args("bundles", groups, "isPaper", true, "isCommit", false));
		View cardView = card.getView();
		// 2 answered questions are done, and 5 - 2 = 3 are undone.
		assertEquals("已做：2道", ((TextView) cardView.findViewById(R.id.exam_answer_card_done_tv)).getText().toString());
		assertEquals("未做：3道", ((TextView) cardView.findViewById(R.id.exam_answer_card_undone_tv)).getText().toString());
		ListView rows = cardView.findViewById(R.id.exam_answer_lv_card);
		assertEquals(2, rows.getAdapter().getCount());
		// Builds row 1 directly from the adapter, with no view to reuse.
		View secondRow = rows.getAdapter().getView(1, null, rows);
		assertEquals("多选与判断", ((TextView) secondRow.findViewById(R.id.tv_question_type)).getText().toString());
		cardView.findViewById(R.id.exam_answer_tv_commit).performClick();
		// Calls the card's item listener as a tap on number 3 would, and it is forwarded as "item
		// 3".
		card.itemListener.onIndexClick(3);
		assertEquals("[commit, item 3]", cardEvents.toString());
		assertTrue(card.isCardVisible());

		// the pause dialog: one button that resumes
		FragmentManager fm = activity.getSupportFragmentManager();
		List<String> dialogEvents = new ArrayList<String>();
		ExamBaseDialogFragment pause = new ExamBaseDialogFragment();
		pause.setTitle("休息一下", 0);
		// 5 questions minus 2 answers gives "共5道题，剩3道未做", as asserted.
		pause.setContent("共" + questions.size() + "道题，剩" + (questions.size() - answers.size()) + "道未做", 0);
		pause.setLeftButton("继续做题", 0);
		pause.hideRightButton();
		pause.setListener(new ExamBaseDialogFragment.OnDialogActionListener() {
			public void onLeftClick() {
				dialogEvents.add("resume");
			}

			public void onRightClick() {
				dialogEvents.add("right");
			}

			public void onCancel() {
				dialogEvents.add("cancel");
			}
		});
		pause.show(fm, "pause");
		// show only schedules the transaction. Executing it now creates the dialog, so getDialog()
		// is not empty below.
		fm.executePendingTransactions();
		assertEquals("共5道题，剩3道未做", ((TextView) pause.getDialog().findViewById(R.id.dialog_content)).getText().toString());
		assertEquals(View.GONE, pause.getDialog().findViewById(R.id.dialog_bottom_right_btn).getVisibility());
		pause.getDialog().findViewById(R.id.dialog_bottom_left_btn).performClick();
		assertEquals("[resume]", dialogEvents.toString());

		// the start dialog shows the paper's time; the tips dialog remembers "don't show again"
		StartExamDialogFragment start = new StartExamDialogFragment();
		start.setArguments(args("paperOrPointMode", "paper_do_question"));
		// The start dialog's text quotes this duration, giving the 60 in the asserted text.
		start.setDuration(60);
		start.setListener(new StartExamDialogFragment.StartExamListener() {
			public void onStartClick() {
				dialogEvents.add("go");
			}

			public void onCloseClick() {
			}
		});
		start.show(fm, "start");
		fm.executePendingTransactions();
		TextView go = start.getDialog().findViewById(R.id.tv_start_exam);
		assertEquals("考试时长60分钟，请抓紧作答", go.getText().toString());
		go.performClick();
		TipsExamDialogFragment tips = new TipsExamDialogFragment();
		// The tips dialog adds nothing to dialogEvents, so the list stays [resume, go].
		tips.show(fm, "tips");
		fm.executePendingTransactions();
		((CheckBox) tips.getDialog().findViewById(R.id.pw_show_img)).setChecked(true);
		tips.getDialog().findViewById(R.id.ok_tv).performClick();
		assertEquals("[resume, go]", dialogEvents.toString());
		assertFalse(AppPrefs.getInstance().isMoreTipsShow());

		// the popup: text sizes and the calculator
		List<String> popupEvents = new ArrayList<String>();
		MoreQuestionPopup popup = new MoreQuestionPopup(activity);
		popup.setListener(new MoreQuestionPopup.MorePopupListener() {
			public void onCalculatorClick() {
				popupEvents.add("calculator");
			}

			public void onTextSizeChanged(int newSize) {
				popupEvents.add(String.valueOf(newSize));
			}
		});
		popup.getContentView().findViewById(R.id.text_size_big).performClick();
		popup.getContentView().findViewById(R.id.do_ques_calculator).performClick();
		// The big size reports the pixel size of the text_xxlarge dimension, so the expected text
		// is built from the same resource.
		assertEquals("[" + activity.getResources().getDimensionPixelSize(R.dimen.text_xxlarge) + ", calculator]", popupEvents.toString());

		// a part's page and a material text in full
		PaperPartFragment partPage = show(activity, new PaperPartFragment(), args("paperPart", parts.get("2")));
		assertEquals("按题目要求作答", ((TextView) partPage.getView().findViewById(R.id.tv_queViewTypeDesc)).getText().toString());
		ParentQuestionFragment material = show(activity, new ParentQuestionFragment(),
				args("type", questions.get(0).getQuestionTypeName(), "content", questions.get(0).getContent(), "subQuesCount", 2));
		assertEquals("单选题", ((TextView) material.getView().findViewById(R.id.tv_parent_ques_type)).getText().toString());
		assertEquals("提示：该题目共有2问", ((TextView) material.getView().findViewById(R.id.tv_parent_sub_count)).getText().toString());

		// the paper's countdown ends in an automatic submit
		List<String> barEvents = new ArrayList<String>();
		DoQuestionBar bar = new DoQuestionBar(activity);
		// A dynamic proxy records every callback with its first argument. Returning null is fine
		// for void callbacks.
		bar.setDoQuestionBarCallback((DoQuestionBar.DoQuestionBarCallback) java.lang.reflect.Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[]{DoQuestionBar.DoQuestionBarCallback.class}, (proxy, method, arguments) -> {
					barEvents.add(method.getName() + (arguments == null ? "" : " " + arguments[0]));
					return null;
				}));
		// The bar must be in the activity's view tree before its timer runs.
		activity.addContentView(bar, new android.view.ViewGroup.LayoutParams(-1, -2));
		bar.dispatchWindowVisibilityChanged(View.VISIBLE); // as the window manager does when the window shows
		// A countdown of 2, idled for 4 seconds, ticks 1 and 0, then submits automatically.
		// Nothing follows after the submit, and the time spent reads 2.
		bar.startOrResumePaperTime(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("[onTick 1, onTick 0, onSubmit true]", barEvents.toString());
		assertEquals(2, bar.getSpendTime());
	}
}
