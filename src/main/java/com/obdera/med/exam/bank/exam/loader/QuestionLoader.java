/*
 * Fetches and assembles the Question objects for one practice source named by fromWhere. When the
 * network is up, the point, chapter, one-to-one and paper sources first ask the server for
 * question ids, which QuestionParser turns into a list, and the questions are then read from
 * ExamDao. Offline, and for mistake and collected sources, dispatchLoad reads ids straight from
 * ExamDao. Each builder drops ids with no local question. Non-paper lists are sorted with
 * QuestionOrderComparator; paper lists keep ExamDao's order and take score, split score, time
 * limit and part id from the paper rows. buildSectionTitles numbers the question types for section
 * headings.
 */
package com.obdera.med.exam.bank.exam.loader;

import android.content.Context;

import com.obdera.analysis.util.VersionUtil;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.exam.data.ExamDao;
import com.obdera.med.exam.bank.exam.data.QuestionParser;
import com.obdera.med.exam.bank.exam.util.HttpTextFetcher;
import com.obdera.med.exam.bank.exam.util.QuestionOrderComparator;
import com.obdera.med.exam.bank.exam.util.AnswerResultHelper;
import com.obdera.med.exam.bank.exam.model.AnswerDetail;
import com.obdera.med.exam.bank.exam.model.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 试题加载
 */
public class QuestionLoader {

	private Context context;
	private String userId;
	private String courseId;
	private String fromWhere;

	public QuestionLoader(Context context, String userId, String courseId,
			String fromWhere) {
		this.context = context;
		this.userId = userId;
		this.courseId = courseId;
		this.fromWhere = fromWhere;
	}

	/**
	 * The returned list may be empty, which QuestionListLoader treats as failure, but it is not
	 * null.
	 */
	public ArrayList<Question> loadQuestions(String selectId) {
		ArrayList<Question> resultList = new ArrayList<Question>();
		// The network check only decides whether server ids are fetched first; every path still
		// builds the questions through ExamDao.getQuestion.
		boolean isInternetAvailable = NetworkUtil.isNetworkAvailable(context);
		if (isInternetAvailable) {
			return loadLocal(selectId);// 联网获取试题ID后从本地加载
		} else {
			// Offline, a null id list makes the point, chapter and one-to-one sources fall back to
			// ExamDao's random id selection.
			return dispatchLoad(selectId, fromWhere, null);// 无网络时直接从本地加载
		}
	}

	/**
	 * For sources with an endpoint, this asks the server for ids and then reads each question
	 * locally.
	 */
	private ArrayList<Question> loadLocal(String selectId) {
		ArrayList<Question> resultList = new ArrayList<Question>();
		String response = null;
		ArrayList<String> quesIdList = new ArrayList<String>();
		if ("from_point".equals(fromWhere) || "from_chatper".equals(fromWhere)
				|| "from_ono_to_one".equals(fromWhere)) {
			response = fetchPointQuestions(selectId, fromWhere);
			quesIdList = QuestionParser.create().parseQuestions(selectId,
					response, fromWhere);
			// When parsing yields no ids, an empty list is returned and there is no fallback to
			// random local ids.
			if (quesIdList.size() > 0) {
				resultList = dispatchLoad(selectId, fromWhere, quesIdList);// 解析正常，从本地加载
			}
		} else if ("from_paper".equals(fromWhere)
				|| "from_zhineng_mokao".equals(fromWhere)) {
			response = fetchPaperQuestions(selectId, fromWhere);

			quesIdList = QuestionParser.create().parseQuestions(selectId,
					response, fromWhere);
			if (quesIdList.size() > 0) {
				resultList = dispatchLoad(selectId, fromWhere, quesIdList);// 解析正常，从本地加载
			}
		} else if ("from_mistake_point".equals(fromWhere)
				|| "from_mistake_chapter".equals(fromWhere)
				|| "from_collect_chapter".equals(fromWhere)
				|| "from_collect_point".equals(fromWhere)) {
			// Mistake and collected sources make no request and pass a null id list, because their
			// ids are read from ExamDao by user uid.
			resultList = dispatchLoad(selectId, fromWhere, null);
		} else {
			// 其他来源没有请求结果，仍交给解析器处理
			quesIdList = QuestionParser.create().parseQuestions(selectId,
					response, fromWhere);
			if (quesIdList.size() > 0) {
				resultList = dispatchLoad(selectId, fromWhere, quesIdList);
			}
		}
		return resultList;
	}

	/**
	 * Picks the local builder for fromWhere. quesIdList is used only by the point, chapter and
	 * one-to-one sources, and a null list there means random ids. An unknown source yields an
	 * empty list.
	 */
	private ArrayList<Question> dispatchLoad(String selectId, String fromWhere,
			ArrayList<String> quesIdList) {
		ArrayList<Question> questions = new ArrayList<Question>();
		if ("from_point".equals(fromWhere)) {// 独立做题
			questions = loadLocalQuestions(selectId, quesIdList, "normal");
			Collections.sort(questions, new QuestionOrderComparator());
		} else if ("from_mistake_point".equals(fromWhere)) {// 我的错题
			questions = loadErrorCollectQuestions(selectId, "error_ques");
			Collections.sort(questions, new QuestionOrderComparator());
		} else if ("from_collect_point".equals(fromWhere)) {// 我的收藏
			questions = loadErrorCollectQuestions(selectId, "collect_ques");
			Collections.sort(questions, new QuestionOrderComparator());
		} else if ("from_chatper".equals(fromWhere)) {// 章节做题
			questions = loadChapterQuestions(selectId, quesIdList, "normal");
			Collections.sort(questions, new QuestionOrderComparator());
		} else if ("from_mistake_chapter".equals(fromWhere)) {// 我的错题
			questions = loadErrorCollectChapter(selectId, "error_ques");
			Collections.sort(questions, new QuestionOrderComparator());
		} else if ("from_collect_chapter".equals(fromWhere)) {// 我的收藏
			questions = loadErrorCollectChapter(selectId, "collect_ques");
			Collections.sort(questions, new QuestionOrderComparator());
		} else if ("from_paper".equals(fromWhere)) {
			// Paper questions are rebuilt from the stored paper rows for selectId, so quesIdList
			// plays no part for either paper source.
			questions = loadPaperQuestions(selectId, (ArrayList<String>) null);
		} else if ("from_zhineng_mokao".equals(fromWhere)) {// 智能模考
			// selectId arrives as an empty string for this source, so the paper id is taken from
			// AppPrefs.
			String paperId = AppPrefs.getInstance2().getZhinengMokaoPaperId();
			questions = loadPaperQuestions(paperId, (ArrayList<String>) null);
		} else if ("from_ono_to_one".equals(fromWhere)) {// 一对一
			questions = loadLocalQuestions(selectId, quesIdList, "normal");
			Collections.sort(questions, new QuestionOrderComparator());
		}
		return questions;
	}

	/**
	 * 获取试题
	 * 
	 * @param elective
	 *            章节 / 知识点
	 */
	private String fetchPointQuestions(String elective, String fromWhere) {
		String pkey = null;
		String userId = this.userId;
		String personalKey = AppProperties.getPersonalKey();
		String time = DateUtils.format(new Date());
		String token = PageExtra.getToken();
		String url = AppProperties.getMemberApi()
				+ "/newApi/qzbank/version2.0/getPointQuesInfo.shtm";
		HashMap<String, String> postMap = new HashMap<String, String>();
		// For point and chapter, pkey is EncryptUtils.encrypt over user id, selected id, personal
		// key and token, with no time. One-to-one uses the course id plus the formatted time
		// instead of the selected id and switches to its own endpoint without an id parameter. Any
		// other source leaves pkey null.
		if ("from_point".equals(fromWhere)) {
			String dataTag = userId + elective + personalKey + token;
			pkey = EncryptUtils.encrypt(dataTag);
			postMap.put("pointID", elective);
			postMap.put("flag", "0");
		} else if ("from_chatper".equals(fromWhere)) {
			String dataTag = userId + elective + personalKey + token;
			pkey = EncryptUtils.encrypt(dataTag);
			postMap.put("chapterID", elective);
			postMap.put("flag", "0");
		} else if ("from_ono_to_one".equals(fromWhere)) {
			String dataTag = userId + courseId + time + personalKey + token;
			pkey = EncryptUtils.encrypt(dataTag);
			url = AppProperties.getMemberApi()
					+ "/newApi/qzbank/version2.0/getOneToOneQues.shtm";

		}
		// The same time string goes into the request as was folded into pkey where it was used, so
		// the two values match.
		postMap.put("pkey", pkey);
		postMap.put("time", time);
		postMap.put("courseID", this.courseId);
		postMap.put("userID", userId);
		postMap.put("platformSource", "1");
		postMap.put("version", VersionUtil.getVersion(context));
		postMap.put("ltime", PageExtra.getExamId());
		// builderUrl is built only for the log line; the request itself goes through
		// fetchWithParams with the map.
		String builderUrl = StringUtils.buildUrl(url, postMap);
		Logger2.log("getResultQuesByChapterOrPointId", fromWhere + ","
				+ builderUrl);
		String response = null;
		// Any exception is logged and leaves response null, and the caller still passes that null
		// to QuestionParser.
		try {
			response = HttpTextFetcher.newInstance().fetchWithParams(url, postMap);
			Logger2.log("getResultQuesByChapterOrPointId", fromWhere + ","
					+ response);
		} catch (Exception e) {
			Logger2.log("getResultQuesByChapterOrPointId", fromWhere + ",ex = "
					+ e.getMessage());
		}
		return response;
	}

	/**
	 * 获取试题
	 * 
	 * @param elective
	 *            试卷
	 */
	private String fetchPaperQuestions(String elective, String fromWhere) {
		String pkey = null;
		String userId = this.userId;
		String personalKey = AppProperties.getPersonalKey();
		String time = DateUtils.format(new Date());
		String token = PageExtra.getToken();
		String url = AppProperties.getMemberApi()
				+ "/newApi/qzbank/version2.0/getPaperQuesInfo.shtm";
		HashMap<String, String> postMap = new HashMap<String, String>();
		// A paper request folds the time into pkey along with the paper view id, which is also
		// sent as paperviewid. The other source puts the course id in pkey in place of the paper
		// id and calls its own endpoint.
		if ("from_paper".equals(fromWhere)) {
			String dataTag = userId + elective + time + personalKey + token;// pkey
			pkey = EncryptUtils.encrypt(dataTag);
			postMap.put("paperviewid", elective);
		} else if ("from_zhineng_mokao".equals(fromWhere)) {
			String dataTag = userId + courseId + time + personalKey + token;// pkey
			pkey = EncryptUtils.encrypt(dataTag);
			url = AppProperties.getMemberApi()
					+ "/newApi/qzbank/version2.0/getIntelligentPaper.shtm";
		}
		postMap.put("pkey", pkey);
		postMap.put("time", time);
		postMap.put("courseID", this.courseId);
		postMap.put("userID", userId);
		postMap.put("platformSource", "1");
		postMap.put("version", VersionUtil.getVersion(context));
		postMap.put("ltime", PageExtra.getExamId());
		String builderUrl = StringUtils.buildUrl(url, postMap);
		Logger2.log("getJsonQuesByPaperId", builderUrl);
		String response = null;
		try {
			response = HttpTextFetcher.newInstance().fetchWithParams(url, postMap);
			Logger2.log("getJsonQuesByPaperId", fromWhere + "," + response);
		} catch (Exception e) {
			Logger2.log("getJsonQuesByPaperId", "ex = " + e.getMessage());
		}
		return response;
	}

	private ArrayList<Question> loadLocalQuestions(String pointId,
			ArrayList<String> quesIdList, String flag) {
		ArrayList<Question> wrongQuesList = new ArrayList<Question>();
		Question questionInfo;
		ExamDao examDao = ExamDao.getInstance();
		// A null list means there are no server ids, so ExamDao picks random ids for the point
		// using flag. A supplied list is used as given, and dispatchLoad then replaces its order
		// by sorting.
		quesIdList = (quesIdList == null) ? examDao.getRandomQuestionIds(
				pointId, flag) : quesIdList;
		for (String questionId : quesIdList) {
			questionInfo = examDao.getQuestion(questionId, false);
			// Ids with no local question are logged and dropped, so the result can be shorter than
			// the id list; the other builders do the same.
			if (null == questionInfo) {
				Logger2.log("loadQuestionByPointIdFromLocal",
						"questionInfo == null, questionId = " + questionId);
			} else {
				wrongQuesList.add(questionInfo);
			}
		}
		return wrongQuesList;
	}

	/**
	 * 从本地获取错题/收藏题列表
	 */
	private ArrayList<Question> loadErrorCollectQuestions(String wrongChapterId,
			String testChoose) {
		ArrayList<Question> wrongQuesList = new ArrayList<Question>();
		Question questionInfo;
		String userUid = AppPrefs.getInstance2().getUserUid();
		ExamDao examDao = ExamDao.getInstance();
		// Ids come from the user's records filtered by testChoose, which dispatchLoad sets to
		// "error_ques" or "collect_ques".
		for (String questionId : examDao.getErrorQuestionIds(userUid,
				wrongChapterId, testChoose)) {
			questionInfo = examDao.getQuestion(questionId, false);
			if (null == questionInfo) {
				Logger2.log("loadErrorCollectQuestionByPointIdFromLocal",
						"questionInfo == null, questionId = " + questionId);
				continue;
			}
			wrongQuesList.add(questionInfo);
		}
		return wrongQuesList;
	}

	private ArrayList<Question> loadChapterQuestions(String chapterId,
			ArrayList<String> quesIdList, String flag) {
		ArrayList<Question> wrongQuesList = new ArrayList<Question>();
		Question questionInfo;

		ExamDao examDao = ExamDao.getInstance();
		// This is the same null-list fallback as loadLocalQuestions, but the random ids are chosen
		// by chapter.
		quesIdList = (quesIdList == null) ? examDao.getRandomChapterQuestionIds(
				chapterId, flag) : quesIdList;
		for (String questionId : quesIdList) {
			questionInfo = examDao.getQuestion(questionId, false);
			if (null == questionInfo) {
				Logger2.log("loadQuestionByChapterIdFromLocal",
						"questionInfo == null, questionId = " + questionId);
			} else {
				wrongQuesList.add(questionInfo);
			}
		}
		return wrongQuesList;
	}

	/**
	 * 按章节查错题/收藏题
	 */
	private ArrayList<Question> loadErrorCollectChapter(String paperId,
			String testChoose) {
		String userUid = AppPrefs.getInstance2().getUserUid();
		ArrayList<Question> wrongQuesList = new ArrayList<Question>();
		Question quesInfo;
		ExamDao examDao = ExamDao.getInstance();
		// paperId receives the chapter id chosen in dispatchLoad; ids come from the user's chapter
		// records for testChoose.
		List<String> ids = examDao.getErrorQuestionIdsByChapter(userUid,
				paperId, testChoose);
		for (String questionId : ids) {
			quesInfo = examDao.getQuestion(questionId, false);
			if (null == quesInfo) {
				Logger2.log("loadECQuesByChapterIdLocal",
						"questionInfo == null, questionId = " + questionId);
				continue;
			}
			wrongQuesList.add(quesInfo);
		}
		return wrongQuesList;
	}

	/**
	 * 从本地获取试卷
	 */
	private ArrayList<Question> loadPaperQuestions(String paperViewId,
			ArrayList<String> quesIdList) {
		ArrayList<Question> wrongQuesList = new ArrayList<Question>();
		Question questionInfo;

		ExamDao examDao = ExamDao.getInstance();
		// Rows stay in the order ExamDao returns them, since nothing sorts paper lists afterwards.
		List<AnswerDetail> answerDetails = examDao
				.getPaperQuestions(paperViewId);
		String questionId;
		for (AnswerDetail answerDetail : answerDetails) {
			// Null rows are skipped. getQuestion is called with true here, while every other
			// builder passes false.
			if (answerDetail != null) {
				questionId = answerDetail.getQuestionId();
				questionInfo = examDao.getQuestion(questionId, true);
				if (null == questionInfo) {
					Logger2.log("loadQuestionByPaperIdFromLocal",
							"questionInfo == null, questionId = "
									+ answerDetail.getQuestionId());
				} else {
					// 设置解析信息
					if (!StringUtils.isEmpty(answerDetail.getScore())) {
						questionInfo.setScore(answerDetail.getScore());
					}
					if (!StringUtils.isEmpty(answerDetail.getSplitScore())) {
						questionInfo.setSplitScore(answerDetail.getSplitScore());
					}
					if (!StringUtils.isEmpty(answerDetail.getLimitMinute())) {
						questionInfo.setLimitMinute(answerDetail.getLimitMinute());
					}
					// Score, split score and time limit override the question's values only when
					// non-empty, but the part id is always copied, even when it is empty or null.
					questionInfo.setPartId(answerDetail.getPartId());
					wrongQuesList.add(questionInfo);
				}
			}
		}
		return wrongQuesList;
	}

	/**
	 * 构建节标题
	 */
	public HashMap<String, String> buildSectionTitles(
			ArrayList<Question> questions) {
		HashMap<String, String> answerMap = new HashMap<String, String>();
		// i counts distinct type ids and advances only when a new one is first seen, so headings
		// are numbered in the order the types first appear.
		int i = 1;
		// Example: top-level questions of types A, B, A give two entries, A mapped to the numeral
		// for 1 plus "、" plus A's name and B mapped to the numeral for 2; a sub-question adds its
		// parent's type instead of its own. getParentId must be non-null for every question.
		for (Question question : questions) {
			// 章节id为"0"时按本题分组，否则按父题分组
			if (question.getParentId().equals("0")) {
				String pointName = question.getQuestionTypeId();
				if (!answerMap.containsKey(pointName)) {
					String typeName = question.getQuestionTypeName();
					answerMap.put(pointName, AnswerResultHelper
							.toChineseNumeral(i) + "、" + typeName);
					i++;
				}

			} else {
				if (!answerMap.containsKey(question.getParentQuestion()
						.getQuestionTypeId())) {
					String typeName = question.getParentQuestion().getQuestionTypeName();
					answerMap.put(question.getParentQuestion().getQuestionTypeId(),
							AnswerResultHelper.toChineseNumeral(i) + "、"
									+ typeName);
					i++;
				}
			}
		}
		return answerMap;
	}
}
