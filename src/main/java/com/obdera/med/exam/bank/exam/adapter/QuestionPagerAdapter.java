/*
 * Turns a question list into ViewPager pages. setAllQuestions rebuilds a flat pages list, and in
 * "paper_do_question" mode inserts the part's PaperPart before each run of questions that share a
 * partId. getItem then builds a PaperPartFragment or QuestionFragment for each entry. Helper
 * methods convert between page positions, question indexes and part titles, and created fragments
 * are remembered by position.
 */
package com.obdera.med.exam.bank.exam.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.obdera.med.exam.bank.exam.fragment.PaperPartFragment;
import com.obdera.med.exam.bank.exam.fragment.QuestionFragment;
import com.obdera.med.exam.bank.exam.model.PaperPart;
import com.obdera.med.exam.bank.exam.model.Question;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 做题页的分页: 试卷模式下每个题型前插入一页题型说明
 */
public class QuestionPagerAdapter extends ExamPagerAdapter {

	public interface AnalysisProvider {
		QuestionFragment.QuestionActionListener getAnalyzer();
	}

	private ArrayList<Question> questions;
	private HashMap<String, PaperPart> paperParts;
	private final String modeFlag;
	private final String pageMode;
	private final AnalysisProvider provider;
	// 每页的内容: PaperPart(题型说明页) 或 Question
	private final ArrayList<Object> pages = new ArrayList<Object>();
	/**
	 * Holds fragments returned by instantiateItem, keyed by page position. It is emptied only when
	 * the list is rebuilt.
	 */
	private final HashMap<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
	private int currentPosition;
	/**
	 * Incremented on every rebuild so ids from an older list are not reused. It is 1 after the
	 * constructor.
	 */
	private int generation;

	public QuestionPagerAdapter(FragmentManager fm, ArrayList<Question> questions, HashMap<String, PaperPart> paperParts,
								String modeFlag, String pageMode, AnalysisProvider provider) {
		super(fm);
		this.paperParts = paperParts == null ? new HashMap<String, PaperPart>() : paperParts;
		this.modeFlag = modeFlag;
		this.pageMode = pageMode;
		this.provider = provider;
		setAllQuestions(questions);
	}

	/**
	 * Callers must call notifyDataSetChanged afterwards, because this method only rebuilds the
	 * lists. In paper mode, questions in parts A, A, B give pages [part A, q1, q2, part B, q3]. A
	 * part id that comes back after another part gets a second description page, and a part
	 * missing from paperParts gets none.
	 */
	public void setAllQuestions(ArrayList<Question> questions) {
		this.questions = questions;
		generation++;
		fragments.clear();
		pages.clear();
		String lastPartId = null;
		for (Question question : questions) {
			if ("paper_do_question".equals(pageMode)) {
				String partId = question.getPartId();
				PaperPart part = paperParts.get(partId);
				if (part != null && !partId.equals(lastPartId)) {
					pages.add(part);
				}
				lastPartId = partId;
			}
			pages.add(question);
		}
	}

	@Override
	public Fragment getItem(int position) {
		Object page = pages.get(position);
		if (page instanceof PaperPart) {
			PaperPartFragment fragment = new PaperPartFragment();
			Bundle args = new Bundle();
			args.putSerializable("paperPart", (PaperPart) page);
			fragment.setArguments(args);
			return fragment;
		}
		Question question = (Question) page;
		// The index passed is the question's place in questions, found with indexOf, not the page
		// position, so description pages are not counted.
		return new QuestionFragment(question, questions.indexOf(question), modeFlag, provider.getAnalyzer());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public long getItemId(int position) {
		// Generation 2 at position 5 gives 200005. Ids stay distinct between generations while
		// positions stay below 100000.
		return generation * 100000L + position;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager drop and recreate every page on notifyDataSetChanged,
		// which a rebuilt page list needs.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	public int getQuestionCount() {
		return questions.size();
	}

	public boolean isPaperPart(int position) {
		return pages.get(position) instanceof PaperPart;
	}

	public Question getQuestionAt(int position) {
		Object page = pages.get(position);
		return page instanceof Question ? (Question) page : null;
	}

	public String getQuestionId(int position) {
		Question question = getQuestionAt(position);
		return question == null ? null : question.getQuestionId();
	}

	/** 该页所属题型的标题 */
	public String getPartTitle(int position) {
		Object page = pages.get(position);
		// A question page looks up its own part, and the result is null when that part is not in
		// paperParts.
		PaperPart part = page instanceof PaperPart ? (PaperPart) page : paperParts.get(((Question) page).getPartId());
		return part == null ? null : part.getPartName();
	}

	/** 该页之前(不含说明页)的题目数, 即题目序号 */
	public int getQuestionPosition(int position) {
		// With pages [part A, q1, q2, part B, q3], position 4 gives 2, and position 3 also gives
		// 2.
		int index = 0;
		for (int i = 0; i < position; i++) {
			if (pages.get(i) instanceof Question) {
				index++;
			}
		}
		return index;
	}

	/** 材料题的子题: 提示一次可答多题 */
	public boolean isMarked(int position) {
		Question question = getQuestionAt(position);
		// A parent id of null or "0" means a standalone question.
		return question != null && question.getParentId() != null && !"0".equals(question.getParentId());
	}

	public Fragment getExistingFragment(int position) {
		return fragments.get(position);
	}

	public void setCurrentPosition(int position) {
		currentPosition = position;
	}

	/** 答题卡序号(题目在列表中的位置)对应的页码 */
	public int getDisplayNumber(int cardIndex) {
		// An out-of-range index, or a question not found in pages, maps to page 0. With the
		// example list, card index 2 gives page 4.
		if (cardIndex < 0 || cardIndex >= questions.size()) {
			return 0;
		}
		int position = pages.indexOf(questions.get(cardIndex));
		return position < 0 ? 0 : position;
	}

	public HashMap<String, PaperPart> getPaperParts() {
		return paperParts;
	}
}
