/*
 * Loads the question list for a practice screen on a loader background thread, choosing the source
 * from the bundle's key_from_where_doquestion value. loadInBackground calls loadQuestions, which
 * reads the matching point, chapter or paper id from the bundle and passes it to a QuestionLoader.
 * Paper-based sources also read paper parts, unfinished progress and saved answers. These side
 * results are kept in fields and read through the getters once a load has finished. Each finished
 * list passes through setQuestions, which caches it and forwards it to the framework only while
 * the loader is started.
 */
package com.obdera.med.exam.bank.exam.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.exam.data.ExamDao;
import com.obdera.med.exam.bank.exam.util.AnswerResultHelper;
import com.obdera.med.exam.bank.exam.model.PaperPart;
import com.obdera.med.exam.bank.exam.model.PaperProgress;
import com.obdera.med.exam.bank.exam.model.Question;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionListLoader extends AsyncTaskLoader {
	private ArrayList<Question> questions; // 返回的所有题的数组
	private Bundle bundle;
	private QuestionLoader questionLoader;
	private HashMap<String, String> sectionTitleMap;
	private HashMap<String, PaperPart> quesInfoMap;// 试卷信息
	PaperProgress paperInfo;// 试卷信息
	private Context context;
	private HashMap<String, String> answerMap; // 题型标题
	private HashMap<String, Integer> countMap;
	private String paperId;
	private String paperScoreId;
	private String pointId;
	private String chapterId;
	private String fromWhere;
	private ArrayList<String> questionIds;

	@Override
	public void onCanceled(Object data) {
		deliverQuestions((ArrayList<Question>) data);
	}

	@Override
	public void deliverResult(Object data) {
		setQuestions((ArrayList<Question>) data);
	}

	@Override
	public Object loadInBackground() {
		// Runs on the loader's worker thread; the list it returns comes back through
		// deliverResult.
		return loadQuestions();
	}

	public QuestionListLoader(Context context, Bundle bundle) {
		super(context);
		this.context = context;
		this.bundle = bundle;
		// The same source key picks the branch in loadQuestions and is handed to QuestionLoader,
		// so both take the same path.
		fromWhere = bundle.getString("key_from_where_doquestion");
		String userId = PageExtra.getUserId();
		String courseId = AppPrefs.getInstance2().getSubject();
		questionLoader = new QuestionLoader(this.context, userId, courseId,
				fromWhere);
	}

	public ArrayList<Question> loadQuestions() {
		if ("from_point".equals(fromWhere)
				|| "from_mistake_point".equals(fromWhere)
				|| "from_collect_point".equals(fromWhere)) {
			pointId = bundle.getString("pointId"); // 知识点 Id
			questions = questionLoader.loadQuestions(pointId);
		} else if ("from_chatper".equals(fromWhere)
				|| "from_mistake_chapter".equals(fromWhere)
				|| "from_collect_chapter".equals(fromWhere)) {
			chapterId = bundle.getString("chapterId"); // 章节 Id
			questions = questionLoader.loadQuestions(chapterId);
		} else if ("from_paper".equals(fromWhere)) {// 根据试卷加载试题
			paperId = bundle.getString("paperId");
			questions = questionLoader.loadQuestions(paperId);
			// An empty paper returns here, so parts, progress, saved answers, indexes, section
			// titles and collected ids are not built by this load.
			if (questions.size() == 0) {// 失败
				return questions;
			}
			quesInfoMap = ExamDao.getInstance().getPaperParts(paperId);// 试卷信息
			paperInfo = ExamDao.getInstance().getUnfinishedPaper(paperId);
			paperScoreId = bundle.getString("paperScoreId");
			// An empty or "0" score id looks answers up by exam time and looks nothing up when
			// examTime is also missing; any other score id is looked up with a null time.
			if (StringUtils.isEmpty(paperScoreId) || "0".equals(paperScoreId)) {
				String examTime = bundle.getString("examTime");
				if (examTime != null) {
					sectionTitleMap = ExamDao.getInstance().getUserAnswers(
							PageExtra.getUserId(), paperId, paperScoreId,
							examTime);
				}
			} else {
				sectionTitleMap = ExamDao.getInstance().getUserAnswers(
						PageExtra.getUserId(), paperId, paperScoreId, null);
			}
		} else if ("from_ono_to_one".equals(fromWhere)) {// 一对一题库
			questions = questionLoader.loadQuestions("");
		} else if ("from_zhineng_mokao".equals(fromWhere)) {// 智能模考
			questions = questionLoader.loadQuestions("");
			if (questions.size() == 0) {// 失败
				return questions;
			}
			// This source reads its paper id from AppPrefs rather than from the bundle, because
			// QuestionLoader was given an empty id.
			paperId = AppPrefs.getInstance2().getZhinengMokaoPaperId();
			quesInfoMap = ExamDao.getInstance().getPaperParts(paperId);// 试卷信息
		}
		// Indexes, section titles and collected ids are built only for a non-empty list, so their
		// getters give null after a first load that found nothing.
		if (questions.size() > 0) {
			countMap = AnswerResultHelper.assignQuestionIndexes(questions);
			// 构建题型标题
			answerMap = questionLoader.buildSectionTitles(questions);
			questionIds = ExamDao.getInstance().getCollectedQuestionIds(
					PageExtra.getUserId());
		}

		return questions;
	}

	// 用户答案
	public HashMap<String, String> getSectionTitles() {
		return sectionTitleMap;
	}

	// 收藏题ID
	public ArrayList<String> getQuestionIds() {
		return questionIds;
	}

	// 试卷信息
	public HashMap<String, PaperPart> getQuesInfoMap() {
		return quesInfoMap;
	}

	// 试卷
	public PaperProgress getPaperInfo() {
		return paperInfo;
	}

	// 题型标题
	public HashMap<String, String> getAnswerMap() {
		return answerMap;
	}

	public HashMap<String, Integer> getCountMap() {
		return countMap;
	}

	public void setQuestions(ArrayList<Question> questions) {
		// A result that arrives after reset goes to onQuestionsChanged before it is cached, and it
		// reaches the framework only while the loader is started.
		if (this.isReset() && questions != null) {
			onQuestionsChanged(questions);
		}
		this.questions = questions;
		if (this.isStarted()) {
			super.deliverResult(this.questions);
		}
	}

	@Override
	protected void onStartLoading() {
		// A cached list is delivered again at once, and a new background load runs only when
		// nothing is cached or the content has changed.
		if (questions != null) {
			setQuestions(questions);
		}
		if (takeContentChanged() || questions == null) {
			forceLoad();
		}
	}

	// 停止时取消加载
	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	// 加载被取消
	public void deliverQuestions(ArrayList<Question> questions) {
		super.onCanceled(questions);
		onQuestionsChanged(questions);
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (questions != null) {
			onQuestionsChanged(questions);
		}
	}

	// 释放试题占用的资源，此处无需处理
	private void onQuestionsChanged(ArrayList<Question> questions) {

	}
}
