/*
 * Static helpers for the answer flow. They check a question type code, turn 1 to 20 into Chinese
 * numerals, pack a finished exam into an Intent for AnswerResultActivity, open screens with a
 * slide animation, and make two passes over a question list. collectPointStats groups questions by
 * knowledge point and then by chapter. It shares one ProgressItem per point between its map and
 * every chapter that lists it, so later counts on the point also show in those chapters.
 * assignQuestionIndexes numbers sub-questions under each parent and reports how many each parent
 * has. No state is kept between calls.
 */
package com.obdera.med.exam.bank.exam.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.entity.ExamRecord;
import com.obdera.med.exam.bank.exam.model.ChapterStat;
import com.obdera.med.exam.bank.exam.model.PaperPart;
import com.obdera.med.exam.bank.exam.model.PointInfo;
import com.obdera.med.exam.bank.exam.model.ProgressItem;
import com.obdera.med.exam.bank.exam.model.Question;
import com.obdera.med.exam.bank.exam.model.QuestionGroup;
import com.obdera.med.exam.bank.exam.ui.AnswerResultActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 试题逻辑处理类
 */
public class AnswerResultHelper {

	public static boolean isSecondType(int type) {
		return type == 2;
	}

	public static boolean isFirstType(int type) {
		return type == 1;
	}

	public static boolean isThirdType(int type) {
		return type == 3;
	}

	/**
	 * 阿拉伯数字转换成汉字
	 */
	public static String toChineseNumeral(int currentQuestionIndex) {
		String str = "";
		// Values outside 1 to 20, including 0 and negatives, fall to the default and give an empty
		// string.
		switch (currentQuestionIndex) {
			case 1 :
				str = "一";
				break;
			case 2 :
				str = "二";
				break;
			case 3 :
				str = "三";
				break;
			case 4 :
				str = "四";
				break;
			case 5 :
				str = "五";
				break;
			case 6 :
				str = "六";
				break;
			case 7 :
				str = "七";
				break;
			case 8 :
				str = "八";
				break;
			case 9 :
				str = "九";
				break;
			case 10 :
				str = "十";
				break;
			case 11 :
				str = "十一";
				break;
			case 12 :
				str = "十二";
				break;
			case 13 :
				str = "十三";
				break;
			case 14 :
				str = "十四";
				break;
			case 15 :
				str = "十五";
				break;
			case 16 :
				str = "十六";
				break;
			case 17 :
				str = "十七";
				break;
			case 18 :
				str = "十八";
				break;
			case 19 :
				str = "十九";
				break;
			case 20 :
				str = "二十";
				break;
			default :
				str = "";
		}
		return str;
	}

	/**
	 * 跳转到AnswerResultActivity
	 * */
	public static void jumpToAnswerResult(final Context context,
			boolean isPaper, String quesitonHis,
			ArrayList<QuestionGroup> groups, long spendTime,
			ArrayList<Question> currentQuestions, String examTime,
			String examType, String paperID, String pointID, String allScore,
			String centerID,
			final HashMap<String, PaperPart> paperPartHM,
			HashMap<String, String> questionTypeList,
			HashMap<String, Integer> perParentQuesSubCountMap,
			String fromWhere, String paperName) {
		// Null or empty groups only show a failure toast and open nothing.
		if (groups != null && !groups.isEmpty()) {
			Intent intent = new Intent(context, AnswerResultActivity.class);
			intent.putExtra("quesitonHis", quesitonHis);
			intent.putExtra("bundles", groups);
			intent.putExtra("isCommit", true);
			intent.putExtra("isPaper", isPaper);
			intent.putExtra("spendTime", spendTime);
			intent.putExtra("examTime", examTime);
			intent.putExtra("examType", examType);
			intent.putExtra("paperID", paperID);
			intent.putExtra("pointID", pointID);
			intent.putExtra("allScore", allScore);
			intent.putExtra("centerID", centerID);
			intent.putExtra("paperName", paperName);
			intent.putExtra("paperPartHM", paperPartHM);
			intent.putExtra("questionTypeList", questionTypeList);
			intent.putExtra("perParentQuesSubCount", perParentQuesSubCountMap);
			intent.putExtra("fromWhere", fromWhere);
			// context is cast to Activity, so callers must pass an Activity or the cast throws
			// ClassCastException.
			startActivityFromRight(intent, (Activity) context);
			System.gc();
		} else {
			ToastUtil.showToast(context, "跳转失败");
		}
	}

	/**
	 * <p>
	 * 知识点统计
	 * </p>
	 */
	public static List<ChapterStat> collectPointStats(
			ArrayList<Question> qitems) {
		// Per-point tallies keyed by point id. Each ProgressItem here is the same object that
		// later goes into chapter item lists.
		Map<String, ProgressItem> maps = new HashMap<String, ProgressItem>();
		List<ChapterStat> cspList = new ArrayList<ChapterStat>();
		for (Question qi : qitems) {
			ProgressItem ppi = null;
			// 知识点列表
			ArrayList<PointInfo> pis = qi.getPoints();
			// A question with no knowledge points counts toward no point and no chapter.
			if (pis == null || pis.isEmpty()) {
				continue;
			}
			for (PointInfo pi : pis) {
				// Each point of a question adds one to that point's total, and one to done when
				// the question is correct.
				if (maps.containsKey(pi.getPointId())) {
					ppi = maps.get(pi.getPointId());
					ppi.setTotal(ppi.getTotal() + 1);
					if (qi.isCorrect()) {
						ppi.setDone(ppi.getDone() + 1);
					}
				} else {
					ppi = new ProgressItem();
					ppi.setItemId(pi.getPointId());
					ppi.setItemName(pi.getPointName());
					ppi.setTotal(ppi.getTotal() + 1);
					if (qi.isCorrect()) {
						ppi.setDone(ppi.getDone() + 1);
					}
					maps.put(pi.getPointId(), ppi);
				}
				ArrayList<ExamRecord> cis = pi.getKnowledgePoints();
				if (cis == null || cis.isEmpty()) {
					continue;
				}
				// 章节
				for (ExamRecord ci : cis) {
					ChapterStat cs = null;
					if (!cspList.isEmpty()) {
						// 查询章节列表中是否已如章节
						if (containsPointId(cspList, ci.getChapterId())) {
							// If several chapters share the id, the loop ends holding the last
							// match.
							for (ChapterStat vcs : cspList) {
								if (vcs.getChapterId().equals(ci.getChapterId())) {
									cs = vcs;
								}
							}
							// A point joins a chapter with the counts it has so far; after that each
							// of its questions adds one to the chapter, and one to done when correct.
							if (!containsTypeId(cs.getItems(), pi.getPointId())) {
								cs.setTotalQuestions(cs.getTotalQuestions()
										+ ppi.getTotal());
								cs.setDoneQuestions(cs.getDoneQuestions()
										+ ppi.getDone());
								cs.addItem(ppi);
							} else {
								cs.setTotalQuestions(cs.getTotalQuestions() + 1);
								if (qi.isCorrect()) {
									cs.setDoneQuestions(cs.getDoneQuestions() + 1);
								}
							}
							// Skips the new-chapter code below, which runs only when no chapter
							// with this id exists yet.
							continue;
						}
					}
					// Worked case: a correct question with point P in chapter C gives P 1/1 and a
					// new C at 1/1 holding P. A second, wrong question with P in C makes P 2/1,
					// and since C already holds P, C becomes 2/1.
					cs = new ChapterStat();
					cs.setChapterId(ci.getChapterId());
					cs.setChapterName(ci.getChapterName());
					cs.setTotalQuestions(cs.getTotalQuestions() + ppi.getTotal());
					cs.setDoneQuestions(cs.getDoneQuestions() + ppi.getDone());
					cs.addItem(ppi);
					cspList.add(cs);
				}
			}
		}
		return cspList;
	}

	/**
	 * 检测章节列表中以知是否包含知识点所属章节
	 */
	private static boolean containsPointId(List<ChapterStat> csp, String cid) {
		// Scans the whole list without stopping early and returns true if any chapter id equals
		// cid; cid must not be null.
		boolean flag = false;
		if (csp == null || csp.isEmpty()) {
			return flag;
		}
		for (ChapterStat cs : csp) {
			if (cid.equals(cs.getChapterId())) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 检测知识点是否被统计过
	 */
	private static boolean containsTypeId(List<ProgressItem> csp, String cid) {
		// Same scan as containsPointId, matching item ids against cid.
		boolean flag = false;
		if (csp == null || csp.isEmpty()) {
			return flag;
		}
		for (ProgressItem cs : csp) {
			if (cid.equals(cs.getItemId())) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 从右侧滑入打开
	 */
	public static void startActivityFromRight(Intent intent, Activity activity) {
		// A null activity opens nothing.
		if (activity != null) {
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}
	}

	/**
	 * 从左侧滑入打开
	 */
	public static void startActivityFromLeft(Intent intent, Activity activity) {
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
	}

	/**
	 * 为试题准备需要的东西
	 */
	public static HashMap<String, Integer> assignQuestionIndexes(
			ArrayList<Question> questionList) {
		// parentIndex stays -1 until the first question with a real parent. That question's list
		// position becomes the first parent index, and each later new parent adds one.
		int parentIndex = -1; // totalNumber
		int subIndex = -1; // subNumber
		String lastParentId = "";
		HashMap<String, Integer> eachParentNumber = new HashMap<String, Integer>();
		for (int index = 0; index < questionList.size(); index++) {
			Question q = questionList.get(index);
			// Every question, top-level ones included, gets its list position as its number.
			q.setNumber(index);
			String parentId = q.getParentId();
			// Parent id "0" marks a question with no parent. It gets no parent or sub index and
			// leaves lastParentId unchanged.
			if ("0".equals(parentId)) {
				continue;
			}
			// Consecutive questions with the same parent share one parentIndex and get sub indexes
			// 0, 1, 2 and so on. Example: parent ids "0", A, A, B give A parent index 1 with subs
			// 0 and 1, and B parent index 2 with sub 0.
			if (lastParentId.equals(parentId)) {
				subIndex++;
			} else {
				subIndex = 0;
				lastParentId = parentId;
				parentIndex = parentIndex == -1 ? index : parentIndex + 1;
			}
			q.setParentIndex(parentIndex);
			q.setSubIndex(subIndex);
			// Overwritten on each sub-question, so each parent maps to the size of its last
			// consecutive run; in the example A maps to 2 and B to 1.
			eachParentNumber.put(parentId, subIndex + 1);
		}
		return eachParentNumber;
	}
}
