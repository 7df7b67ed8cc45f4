/*
 * Parses a server JSON response of question data and writes it to the local database through
 * ExamDao, BoxDao and ChapterDao, between one beginTransaction and endTransaction on the shared
 * DatabaseUtil. create() sets the static dbManager that parseQuestions depends on, so it must run
 * first. Data is only saved when code is "1"; the paramValue payload is decoded and its sections
 * are saved in a fixed order: questions, parent stems, options, points, paper parts, paper
 * questions, chapters and chapter points. The returned list holds question ids from the point
 * list, or from paperQues when that section is present.
 */
package com.obdera.med.exam.bank.exam.data;

import com.obdera.frame.database.DatabaseUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.dao.ChapterDao;
import com.obdera.med.exam.bank.app.entity.ExamRecord;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.DataDecoder;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.entity.PaperInfo;
import com.obdera.med.exam.bank.exam.model.AnswerDetail;
import com.obdera.med.exam.bank.exam.model.PointQuestion;
import com.obdera.med.exam.bank.exam.model.OptionItem;
import com.obdera.med.exam.bank.exam.model.PaperPart;
import com.obdera.med.exam.bank.exam.model.PointInfo;
import com.obdera.med.exam.bank.exam.model.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试题信息解析
 */
public class QuestionParser {
	/**
	 * Static and reassigned by every create(); parseQuestions uses it, so create() must have run
	 * at least once.
	 */
	private static DatabaseUtil dbManager;

	/**
	 * 创建对象,初始化一些全局变量
	 */
	public static QuestionParser create() {
		QuestionParser instance = new QuestionParser();
		dbManager = DatabaseUtil.getInstance();
		return instance;
	}

	/**
	 * 题目配置信息
	 */
	public ArrayList<String> parseQuestions(String chapterId, String result, String type) {
		ArrayList<String> allQuesIds = new ArrayList<String>();
		try {
			// The transaction starts before the empty check, so the early return still reaches the
			// finally block that ends it.
			dbManager.beginTransaction();
			if (StringUtils.isEmpty(result))
				return allQuesIds;
			JSONObject jsObject = new JSONObject(result);
			// optString gives an empty string when code is missing, which skips all saving and
			// returns an empty list.
			String code = jsObject.optString("code");
			Logger2.log("parseQuestionInfos", "code = " + code + ", msg = " + jsObject.optString("msg") + ", imsg = " + jsObject.optString("imsg"));
			// 判断返回的题目信息
			if ("1".equals(code)) {
				// From here on, jsObject is the JSON parsed from the decoded paramValue, not the
				// outer response.
				String param = DataDecoder.decode(jsObject.optString("paramValue"));
				jsObject = new JSONObject(param);
				// 试卷ID
				String paperId = jsObject.optString("paperViewID");
				// Only this type stores the paper id in prefs and saves a PaperInfo with score,
				// time limit and subject.
				if ("from_zhineng_mokao".equals(type)) {
					AppPrefs.getInstance().setZhinengMokaoPaperId(paperId);
					String totalScore = jsObject.optString("totalScore");
					// optInt returns 0 when contestTimeLimit is missing.
					int contestTimeLimit = jsObject.optInt("contestTimeLimit");
					PaperInfo info = new PaperInfo();
					info.setPaperId(paperId);
					info.setAllScore(totalScore);
					info.setLimitMinuteTime(contestTimeLimit);
					// The current subject id from PageExtra is stored as the subject ID and passed
					// to every ExamDao call below.
					info.setSubjectId(PageExtra.getCurrentSubjectId());
					BoxDao.getInstance().savePaper(info, null);
				}
				// Stays null without quesInfoList; otherwise it holds the distinct parent ids of
				// main questions, or null if none had a parent.
				ArrayList<String> mIds = null;
				// Filled by parseQuestionList with child question id to parent id, and later used
				// to give children their parent's part.
				HashMap<String, String> questionMap = new HashMap<String, String>();
				// 保存题目信息
				if (jsObject.has("quesInfoList")) {
					JSONArray quesInfoArray = jsObject.optJSONArray("quesInfoList");
					mIds = parseQuestionList(quesInfoArray, true, questionMap);
				}
				// 保存材料题的题干信息
				if (jsObject.has("parentQuesInfoList")) {
					JSONArray parentQuesInfoArray = jsObject.optJSONArray("parentQuesInfoList");
					// Parent stems are saved with isMain false, so their own parentID values are
					// not recorded in questionMap.
					parseQuestionList(parentQuesInfoArray, false, null);
				}
				// 保存题目选项
				if (jsObject.has("quesOptionList")) {
					JSONArray quesOptionArray = jsObject.optJSONArray("quesOptionList");
					for (int i = 0; i < quesOptionArray.length(); i++) {
						JSONObject jsOption = quesOptionArray.optJSONObject(i);
						if (jsOption == null)
							continue;
						OptionItem option = new OptionItem();
						option.setQuestionId(jsOption.optString("questionID"));// 题ID
						option.setOptionValue(jsOption.optString("quesValue"));// 选项值
						option.setContent(jsOption.optString("quesOption"));// 选项内容
						option.setSequence(jsOption.optString("sequence"));// 选项排序
						// 保存一道题的所有选项
						ExamDao.getInstance().saveQuestionOption(option, PageExtra.getCurrentSubjectId());
					}
				}
				if (jsObject.has("quesPointList")) {
					JSONArray quesPointArray = jsObject.optJSONArray("quesPointList");
					for (int i = 0; i < quesPointArray.length(); i++) {
						JSONObject jsPoint = quesPointArray.optJSONObject(i);
						if (jsPoint == null)
							continue;
						PointQuestion questionPoint = new PointQuestion();
						questionPoint.setPointId(jsPoint.optString("pointID"));
						questionPoint.setQuestionId(jsPoint.optString("questionID"));
						questionPoint.setSequence(jsPoint.optString("sequence"));
						/**
						 * 章节ID表 type from_point: 专项 from_chatper:章节
						 * from_paper:模拟 from_zhineng_mokao: 智能模考
						 */
						if ("from_point".equals(type)) {
							questionPoint.setType("normal");
						} else if ("from_chatper".equals(type)) {
							questionPoint.setChapterId(chapterId);
							questionPoint.setType("normal");
						} else if ("from_paper".equals(type) || "from_zhineng_mokao".equals(type) || "from_ono_to_one".equals(type)) {
							questionPoint.setType("normal");
						}
						ExamDao.getInstance().savePointQuestion(questionPoint, PageExtra.getCurrentSubjectId());
						// 保存考点
						PointInfo point = new PointInfo();
						point.setPointId(jsPoint.optString("pointID"));
						point.setPointName(jsPoint.optString("pointName"));
						point.setStarLevel(jsPoint.optString("pointLevel"));
						point.setMasterLevel(jsPoint.optString("master"));
						ExamDao.getInstance().savePoint(point, PageExtra.getCurrentSubjectId());
						// 保存用户考点状态
						ExamDao.getInstance().saveUserPoint(point, PageExtra.getCurrentSubjectId());
						// Collects each point's question id once, leaving out parent ids; for
						// example, ids q1, q1, p9 with mIds [p9] give [q1].
						if (!allQuesIds.contains(questionPoint.getQuestionId())) {
							if (mIds == null || (mIds != null && !mIds.contains(questionPoint.getQuestionId()))) {
								allQuesIds.add(questionPoint.getQuestionId());
							}
						}
					}
				}
				// 如果为试卷则开启保存试卷信息
				if (jsObject.has("paperPartList")) {
					JSONArray paperPartArray = jsObject.optJSONArray("paperPartList");
					for (int i = 0; i < paperPartArray.length(); i++) {
						JSONObject jsPart = paperPartArray.optJSONObject(i);
						if (jsPart == null)
							continue;
						PaperPart part = new PaperPart();
						// paperId is an empty string when paperViewID was missing, and parts are
						// still saved with it.
						part.setPaperId(paperId);
						part.setPartId(jsPart.optString("partid"));
						part.setPartName(jsPart.optString("partname"));
						part.setTypeDesc(jsPart.optString("quesTypeDesc"));
						part.setSequence(jsPart.optString("sequence"));
						ExamDao.getInstance().savePaperPart(part, PageExtra.getCurrentSubjectId());
					}
				}
				if (jsObject.has("paperQues")) {
					// When paperQues exists the result lists only paper question ids, and the ids
					// gathered from points are dropped.
					allQuesIds.clear();
					JSONArray paperQuesArray = jsObject.optJSONArray("paperQues");
					List<AnswerDetail> details = new ArrayList<AnswerDetail>();
					Map<String, AnswerDetail> qidMap = null;
					for (int i = 0; i < paperQuesArray.length(); i++) {
						JSONObject jsPaperQues = paperQuesArray.optJSONObject(i);
						if (jsPaperQues == null)
							continue;
						AnswerDetail detail = new AnswerDetail();
						detail.setQuestionId(jsPaperQues.optString("questionID"));
						detail.setPartId(jsPaperQues.optString("partID"));
						detail.setPaperId(paperId);
						detail.setLimitMinute(jsPaperQues.optString("limitMinute"));
						detail.setScore(jsPaperQues.optString("score"));
						detail.setSplitScore(jsPaperQues.optString("splitScore"));
						detail.setSequence(jsPaperQues.optString("sequence"));
						// Only the first entry for each questionId is kept, and later repeats are
						// ignored.
						if (!allQuesIds.contains(detail.getQuestionId())) {
							allQuesIds.add(detail.getQuestionId());
							// Non-parent entries are queued for saving; parent entries go into
							// qidMap only to supply a part id and are not saved here.
							if (mIds == null || (mIds != null && !mIds.contains(detail.getQuestionId()))) {
								if (details == null) {
									details = new ArrayList<AnswerDetail>();
								}
								details.add(detail);
							} else {
								if (qidMap == null) {
									qidMap = new HashMap<String, AnswerDetail>();
								}
								qidMap.put(detail.getQuestionId(), detail);
							}
						}
					}
					// details stays empty if paperQues has no non-parent entries, and this loop
					// then saves nothing.
					for (AnswerDetail de : details) {
						// A child takes its parent's partID; for example, parent p2 in part A with
						// child q5 in part B saves q5 under part A.
						if (questionMap != null && questionMap.containsKey(de.getQuestionId())) {
							AnswerDetail parent = qidMap.get(questionMap.get(de.getQuestionId()));
							de.setPartId(parent.getPartId());
						}
						ExamDao.getInstance().savePaperQuestion(de, PageExtra.getCurrentSubjectId());
					}
				}
				// The same variable is reused for both chapter sections, and the second section
				// replaces the first list.
				List<ExamRecord> records = null;
				if (jsObject.has("chapterList")) {
					JSONArray chapterArray = jsObject.optJSONArray("chapterList");
					records = new ArrayList<ExamRecord>();
					for (int i = 0; i < chapterArray.length(); i++) {
						JSONObject jsChapter = chapterArray.optJSONObject(i);
						ExamRecord record = new ExamRecord();
						record.setChapterId(jsChapter.optString("chapterID"));
						record.setChapterName(jsChapter.optString("chapterName"));
						record.setSequence(jsChapter.optString("sequence"));
						records.add(record);
					}
					// 组卷时不保存
					if (!"from_paper".equals(type) && !"from_zhineng_mokao".equals(type)) {
						ChapterDao.getInstance().saveChapters(records);
					}
				}
				// 保存考点对应的章节信息
				if (jsObject.has("chapterMatterList")) {
					JSONArray chapterPointArray = jsObject.optJSONArray("chapterMatterList");
					records = new ArrayList<ExamRecord>();
					for (int i = 0; i < chapterPointArray.length(); i++) {
						JSONObject jsChapter = chapterPointArray.optJSONObject(i);
						ExamRecord record = new ExamRecord();
						record.setChapterId(jsChapter.optString("chapterID"));// 章节
						record.setPointId(jsChapter.optString("pointID"));// 考点
						records.add(record);
					}
					// Chapter-to-point pairs are saved whatever the type.
					ChapterDao.getInstance().saveChapterPoints(records);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Errors are printed only, and the ids collected before the failure are still
			// returned.
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return and caught exceptions, so the
			// transaction is always marked successful and ended.
			dbManager.setTransactionSuccessful();
			dbManager.endTransaction();
		}
		return allQuesIds;
	}

	/**
	 * 将获得的题目内容存入数据库
	 */
	private ArrayList<String> parseQuestionList(JSONArray questionArray, boolean isMain, HashMap<String, String> questionMap) {
		// The subject id is read once and used for every question in the array.
		final String subjectId = PageExtra.getCurrentSubjectId();
		ArrayList<String> chapterIds = null;
		for (int i = 0; i < questionArray.length(); i++) {
			JSONObject jsQuestion = questionArray.optJSONObject(i);
			if (jsQuestion == null)
				continue;
			Question question = new Question();
			question.setQuestionTypeId(jsQuestion.optString("quesTypeID"));
			question.setContent(jsQuestion.optString("content"));
			question.setQuestionTypeName(jsQuestion.optString("paperTypeName"));
			question.setLimitMinute(jsQuestion.optString("limitMinute"));
			question.setAnswerTimes(jsQuestion.optString("answeredTimes"));
			question.setRightPercent(jsQuestion.optString("rightPercent"));
			question.setQuestionId(jsQuestion.optString("questionID"));
			question.setScore(jsQuestion.optString("score"));
			question.setRightAnswer(jsQuestion.optString("answer"));
			question.setAnalysis(jsQuestion.optString("analysis"));
			question.setSplitScore(jsQuestion.optString("splitScore"));
			question.setParentId(jsQuestion.optString("parentID"));
			
			// 记录有父题的题目及其父题ID
			if (isMain && !StringUtils.isEmpty(question.getParentId()) && !"0".equals(question.getParentId())) {
				if (chapterIds == null) {
					chapterIds = new ArrayList<String>();
				}
				// Repeated parent ids are added once; the method returns null when no question had
				// a parent.
				if (!chapterIds.contains(question.getParentId())) {
					chapterIds.add(question.getParentId());
				}
				// questionMap must be non-null whenever isMain is true; the parent-stem call
				// passes null safely because it passes isMain false.
				questionMap.put(question.getQuestionId(), question.getParentId());
			}
			// Every non-null entry is saved, whether or not it has a parent.
			ExamDao.getInstance().saveQuestion(question, subjectId);
		}
		return chapterIds;
	}

}
