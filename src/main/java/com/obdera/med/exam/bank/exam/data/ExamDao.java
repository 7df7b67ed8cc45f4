/*
 * Stores and reads the exam bank's local SQLite data through the shared DatabaseUtil. This covers
 * questions, options, knowledge points, paper parts, user answers, unfinished and finished
 * attempts, wrong-answer and favourite rows, their counts, and course video rows. Every insert or
 * update goes through saveOrUpdate, which first runs an UPDATE with the caller's where clause and
 * INSERTs the same values only when no row changed, so the where clause acts as the row key.
 * Question content, analysis and option text are encrypted with ContentCipher under
 * AppConstants.currentPackage when written and decrypted when read. An attempt's createTime ties
 * its unfinished-paper row, its answer rows and its finished history together. getInstance must
 * run before any other method, because it is what sets dbHelper.
 */
package com.obdera.med.exam.bank.exam.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.database.DatabaseUtil;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.app.entity.ExamRecord;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppConstants;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.ContentCipher;
import com.obdera.med.exam.bank.box.entity.PaperInfo;
import com.obdera.med.exam.bank.exam.model.AnswerDetail;
import com.obdera.med.exam.bank.exam.model.PointQuestion;
import com.obdera.med.exam.bank.exam.model.ExamBasicInfo;
import com.obdera.med.exam.bank.exam.model.OptionItem;
import com.obdera.med.exam.bank.exam.model.PaperAnswerInfo;
import com.obdera.med.exam.bank.exam.model.PaperPart;
import com.obdera.med.exam.bank.exam.model.PaperProgress;
import com.obdera.med.exam.bank.exam.model.PointInfo;
import com.obdera.med.exam.bank.exam.model.Question;
import com.obdera.med.exam.bank.exam.model.QuestionRecord;
import com.obdera.med.exam.bank.exam.model.ScoreRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExamDao {

	/**
	 * Shared by every method; it is assigned only inside getInstance, so it stays null until
	 * getInstance has been called at least once.
	 */
	private static DatabaseUtil dbHelper;

	private static ExamDao instance;

	/**
	 * Fetches DatabaseUtil again on every call but creates the ExamDao object only on the first
	 * call; later calls return that same object.
	 */
	public static ExamDao getInstance() {
		dbHelper = DatabaseUtil.getInstance();
		if (instance == null) {
			instance = new ExamDao();
		}
		return instance;
	}

	/**
	 * 存储题目
	 *
	 * @param question
	 */
	public void saveQuestion(Question question, String subjectId) {
		// Any exception, including one thrown while encrypting, is printed and swallowed, so the
		// question is not stored and the caller gets no signal.
		try {
			ContentValues values = new ContentValues();
			values.put("questionId", question.getQuestionId());
			values.put("parentId", question.getParentId());
			values.put("questionTypeId", question.getQuestionTypeId());
			values.put("questionTypeName", question.getQuestionTypeName());
			// Content and analysis are stored encrypted, but the right answer is stored as given;
			// getQuestion decrypts only the two encrypted columns.
			values.put("content", ContentCipher.encrypt(question.getContent(), AppConstants.currentPackage));
			values.put("answer", question.getRightAnswer());
			values.put("analysis", ContentCipher.encrypt(question.getAnalysis(), AppConstants.currentPackage));
			values.put("score", question.getScore());
			values.put("limitMinute", question.getLimitMinute());
			values.put("splitScore", question.getSplitScore());
			values.put("answerTimes", question.getAnswerTimes());
			values.put("rightPercent", question.getRightPercent());
			values.put("subjectId", subjectId);
			// Keyed on questionId alone, so loading the same question again replaces its row
			// rather than adding another, even under a different subjectId.
			String whereClause = "questionId = ?";
			String[] whereArgs = new String[]{question.getQuestionId()};
			saveOrUpdate(values, whereClause, whereArgs, "qz_question");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新，没有匹配的记录时插入
	 *
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @param table
	 */

	private void saveOrUpdate(ContentValues values, String whereClause, String[] whereArgs, String table) {
		// update returns how many rows matched and changed. A where clause that matches several
		// rows updates all of them, and only a count of zero leads to the insert.
		int count = dbHelper.update(table, values, whereClause, whereArgs);
		if (count <= 0) {
			// The insert uses values alone; the where arguments are not added, so a caller must
			// put the key columns into values for the new row to be found by the same clause next
			// time.
			dbHelper.insert(table, null, values);
		}
	}

	/**
	 * 存储题目选项
	 *
	 * @param option
	 */
	public void saveQuestionOption(OptionItem option, String subjectId) {
		// Keyed on questionId plus optionValue, so reloading option "A" of a question overwrites
		// it; sequence is kept because getQuestion orders options by it.
		try {
			ContentValues values = new ContentValues();
			values.put("questionId", option.getQuestionId());
			values.put("optionContent", ContentCipher.encrypt(option.getContent(), AppConstants.currentPackage));
			values.put("optionValue", option.getOptionValue());
			values.put("sequence", option.getSequence());
			values.put("subjectId", subjectId);
			String whereClause = "questionId = ? and optionValue = ?";
			String[] whereArgs = new String[]{option.getQuestionId(), option.getOptionValue()};
			saveOrUpdate(values, whereClause, whereArgs, "qz_question_option");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存储知识点和题目的关系
	 *
	 * @param pointQuestion
	 */
	public void savePointQuestion(PointQuestion pointQuestion, String subjectId) {
		// Unlike saveQuestion, nothing here catches exceptions, so a database error reaches the
		// caller.
		ContentValues values = new ContentValues();

		values.put("pointId", pointQuestion.getPointId());
		values.put("questionId", pointQuestion.getQuestionId());
		values.put("sequence", pointQuestion.getSequence());
		values.put("chapterId", pointQuestion.getChapterId());
		values.put("type", pointQuestion.getType());
		values.put("subjectId", subjectId);

		String whereClause;
		String[] whereArgs;
		// In SQL, "chapterId = ?" never matches a NULL column, so an empty or null chapterId uses
		// "is null" to find the row written without a chapter.
		if (StringUtils.isEmpty(pointQuestion.getChapterId())) {
			// With a null or empty chapterId the chapterId column is not written either, because
			// ContentValues.put with null stores SQL NULL, which is what this clause matches.
			whereClause = "pointId = ? and questionId = ? and chapterId is null and type = ?";
			whereArgs = new String[]{pointQuestion.getPointId(), pointQuestion.getQuestionId(),
					pointQuestion.getType()};
		} else {
			whereClause = "pointId = ? and questionId = ? and chapterId = ? and type = ?";
			whereArgs = new String[]{pointQuestion.getPointId(), pointQuestion.getQuestionId(),
					pointQuestion.getChapterId(), pointQuestion.getType()};
		}

		// The key is pointId, questionId, chapterId and type together, so one question can hold
		// several rows under one point if their chapter or type differs.
		saveOrUpdate(values, whereClause, whereArgs, "qz_point_question");
	}

	/**
	 * 存储知识点
	 *
	 * @param point
	 */
	public void savePoint(PointInfo point, String subjectId) {
		// Keyed on pointId only; subjectId is written but is not part of the key, so the same
		// pointId under another subject overwrites this row.
		ContentValues values = new ContentValues();

		values.put("pointId", point.getPointId());
		values.put("pointName", point.getPointName());
		values.put("starLevel", point.getStarLevel());
		values.put("subjectId", subjectId);

		String whereClause = "pointId = ?";
		String[] whereArgs = new String[]{point.getPointId()};

		saveOrUpdate(values, whereClause, whereArgs, "qz_point");
	}

	/**
	 * 存储用户的掌握程度
	 *
	 * @param point
	 */
	public void saveUserPoint(PointInfo point, String subjectId) {
		// The user comes from PageExtra.getUserId() rather than from a parameter, so the row
		// belongs to whoever is current at the time of the call.
		ContentValues values = new ContentValues();

		values.put("masterLevel", point.getMasterLevel());
		values.put("pointId", point.getPointId());
		values.put("userId", PageExtra.getUserId());
		values.put("subjectId", subjectId);

		// One masterLevel row per point and user. getMasterLevel and the point query in
		// getQuestion read it back.
		String whereClause = "pointId = ? and userId = ?";
		String[] whereArgs = new String[]{point.getPointId(), PageExtra.getUserId()};

		saveOrUpdate(values, whereClause, whereArgs, "qz_user_point");
	}

	/**
	 * 查询掌握程度
	 *
	 * @param userId
	 * @param pointId
	 * @return
	 */
	public String getMasterLevel(String userId, String pointId) {
		// Returns null when no row matches. If several rows match, the loop keeps overwriting
		// level, so the last row read wins.
		String level = null;
		String sql = "select masterLevel from qz_user_point where userId = ? and pointId = ?";
		String[] selectionArgs = {userId, pointId};
		Cursor cursor = dbHelper.query(sql, selectionArgs);
		while (cursor.moveToNext()) {
			level = cursor.getString(cursor.getColumnIndex("masterLevel"));
		}
		if (cursor != null) {
			cursor.close();
		}

		return level;
	}

	/**
	 * Keyed on partId plus paperId, so the same partId can exist in several papers; the paper's
	 * typeDesc is stored in the quesTypeDesc column.
	 */
	public void savePaperPart(PaperPart paperPart, String subjectId) {
		ContentValues values = new ContentValues();

		values.put("partId", paperPart.getPartId());
		values.put("paperId", paperPart.getPaperId());
		values.put("partName", paperPart.getPartName());
		values.put("sequence", paperPart.getSequence());
		values.put("quesTypeDesc", paperPart.getTypeDesc());
		values.put("subjectId", subjectId);

		String whereClause = "partId = ? and paperId = ?";
		String[] whereArgs = new String[]{paperPart.getPartId(), paperPart.getPaperId()};

		saveOrUpdate(values, whereClause, whereArgs, "qz_paper_part");
	}

	/**
	 * 存储试卷题目和部分的关系
	 *
	 * @param detail
	 */
	public void savePaperQuestion(AnswerDetail detail, String subjectId) {
		// Keyed on paperId plus questionId, so a question appears at most once per paper. Its
		// partId must match a qz_paper_part row for getPaperQuestions to return it.
		ContentValues values = new ContentValues();

		values.put("paperId", detail.getPaperId());
		values.put("questionId", detail.getQuestionId());
		values.put("partId", detail.getPartId());
		values.put("sequence", detail.getSequence());
		values.put("limitMinute", detail.getLimitMinute());
		values.put("score", detail.getScore());
		values.put("splitScore", detail.getSplitScore());
		values.put("subjectId", subjectId);

		String whereClause = "paperId = ? and questionId = ?";
		String[] whereArgs = new String[]{detail.getPaperId(), detail.getQuestionId()};

		saveOrUpdate(values, whereClause, whereArgs, "qz_paper_question");
	}

	public void reset(String table) {
	}

	/**
	 * 从某个知识点下随机取题号
	 *
	 * @param pointId
	 * @return
	 */
	public ArrayList<String> getRandomQuestionIds(String pointId, String pointType) {
		// pointType must not be null, since equals is called on it.
		ArrayList<String> list = new ArrayList<String>();

		String sql;
		Cursor cursor;
		// For "normal", up to 10 question ids under the point are drawn in random order by
		// SQLite's random(), whatever their type. Any other pointType returns every id of that
		// type, in table order and with no limit.
		if (pointType.equals("normal")) {
			String selectionArgs[] = {pointId};
			sql = "select questionId from qz_point_question where pointId = ? order by random() limit 10";
			cursor = dbHelper.query(sql, selectionArgs);
		} else {
			String selectionArgs[] = {pointId, pointType};
			sql = "select questionId from qz_point_question where pointId = ? and type = ?";
			cursor = dbHelper.query(sql, selectionArgs);
		}

		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("questionId")));
			}
			cursor.close();
		}

		return list;
	}

	/**
	 * 取PointId下指定类型的题号
	 *
	 * @param pointId
	 * @param pointType
	 * @return
	 */
	public ArrayList<String> getErrorQuestionIds(String userId, String pointId, String pointType) {
		// Reads the user's rows in qz_fav_error_question rather than the question bank.
		ArrayList<String> list = new ArrayList<String>();

		String selectionArgs[] = {userId, pointId, pointType};
		// GROUP BY pointId, questionId collapses the several rows that saveErrorQuestions keeps
		// for one question when it records one row per createTime, so each id comes back once for
		// this point.
		String sql = "select questionId from qz_fav_error_question where userId=? and pointId=? and type = ? GROUP BY pointId,questionId";
		Cursor cursor = dbHelper.query(sql, selectionArgs);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("questionId")));
		}
		if (cursor != null) {
			cursor.close();
		}

		return list;
	}

	/**
	 * 从某章节下随机取题号
	 *
	 * @param chapterId
	 * @return
	 */
	public ArrayList<String> getRandomChapterQuestionIds(String chapterId, String pointType) {
		// Same split as getRandomQuestionIds: "normal" picks up to 10 random ids, any other type
		// lists all matching ids.
		ArrayList<String> list = new ArrayList<String>();

		String sql;
		Cursor cursor;
		if (pointType.equals("normal")) {
			String selectionArgs[] = {chapterId};
			// The normal branch reaches the chapter through qz_chapter_point; a question linked to
			// two points of the chapter can be returned twice, since nothing applies distinct.
			sql = "select qz_point_question.questionId from qz_point_question inner join qz_chapter_point on "
					+ "qz_point_question.pointId=qz_chapter_point.pointId where qz_chapter_point.chapterId=? order by random() limit 10";
			cursor = dbHelper.query(sql, selectionArgs);
		} else {
			String selectionArgs[] = {chapterId, pointType};
			// The typed branch filters on the chapterId column stored directly in
			// qz_point_question, not on the chapter-point join.
			sql = "select questionId from qz_point_question where chapterId = ? and type = ?";
			cursor = dbHelper.query(sql, selectionArgs);
		}

		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("questionId")));
			}
			cursor.close();
		}

		return list;
	}

	/**
	 * 取某章节下指定类型的题号
	 *
	 * @param chapterId
	 * @param pointType
	 * @return
	 */
	public ArrayList<String> getErrorQuestionIdsByChapter(String userId, String chapterId, String pointType) {
		// Runs one query per point of the chapter and concatenates the results. GROUP BY removes
		// repeats within a point only, so a question recorded under two points of the chapter
		// appears twice.
		ArrayList<String> questionList = new ArrayList<String>();

		ArrayList<String> list = getPointIdsByChapter(chapterId);

		for (String pointId : list) {
			String sql = "";
			String selectionArgs[] = {userId, pointId, pointType};
			sql = "select questionId from qz_fav_error_question where userId=? and pointId=? and type=?  GROUP BY pointId,questionId";
			Cursor cursor = dbHelper.query(sql, selectionArgs);
			while (cursor.moveToNext()) {
				// Column 0 is questionId, the only column selected.
				String questionNo = cursor.getString(0);
				questionList.add(questionNo);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return questionList;
	}

	/**
	 * 获取某章节下的知识点id列表
	 */
	private ArrayList<String> getPointIdsByChapter(String chapterId) {
		// Returns an empty list when the chapter has no points.
		ArrayList<String> list = new ArrayList<String>();

		String sql = "select pointId from qz_chapter_point where chapterId=?";
		String selectionArgs[] = {chapterId};
		Cursor cursor = dbHelper.query(sql, selectionArgs);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	public ArrayList<AnswerDetail> getPaperQuestions(String paperId) {
		// The inner join on both partId and paperId drops any paper question whose part row is
		// absent for this paper.
		ArrayList<AnswerDetail> list = new ArrayList<AnswerDetail>();

		String sql = "select a.questionId, a.partId, a.sequence, "
				+ "a.score, a.splitScore, a.limitMinute, b.sequence as partSequence from qz_paper_question as a " +
				"inner join qz_paper_part as b on a.partId = b.partId and a.paperId = b.paperId  " +
				"where a.paperId = ? ORDER BY b.sequence ASC, a.sequence ASC, a.questionId ASC";
		String[] selectionArgs = {paperId};
		Cursor cursor = dbHelper.query(sql, selectionArgs);

		while (cursor.moveToNext()) {
			AnswerDetail detail = new AnswerDetail();

			detail.setQuestionId(cursor.getString(cursor.getColumnIndex("questionId")));
			detail.setPartId(cursor.getString(cursor.getColumnIndex("partId")));
			detail.setSequence(cursor.getString(cursor.getColumnIndex("sequence")));
			detail.setScore(cursor.getString(cursor.getColumnIndex("score")));
			detail.setSplitScore(cursor.getString(cursor.getColumnIndex("splitScore")));
			detail.setLimitMinute(cursor.getString(cursor.getColumnIndex("limitMinute")));
			// paperId comes from the argument rather than the cursor, since every row shares it.
			detail.setPaperId(paperId);
			list.add(detail);
		}

		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Returns null when the question row is absent. When ispoint is true, each linked knowledge
	 * point also gets its chapters.
	 */
	public Question getQuestion(String questionId, boolean ispoint) {
		String sql = "select * from qz_question where questionId=?";
		String[] selectionArgs = {questionId};
		Cursor cursor = dbHelper.query(sql, selectionArgs);
		Question question = null;
		if (cursor != null) {
			try {
				// Only the first matching row is read, which is enough because questionId is the
				// key that saveQuestion writes under.
				if (cursor.moveToNext()) {
					question = new Question();
					question.setParentId(cursor.getString(cursor.getColumnIndex("parentId")));
					question.setQuestionTypeId(cursor.getString(cursor.getColumnIndex("questionTypeId")));
					question.setQuestionTypeName(cursor.getString(cursor.getColumnIndex("questionTypeName")));
					String content = cursor.getString(cursor.getColumnIndex("content"));
					question.setContent(ContentCipher.decrypt(content, AppConstants.currentPackage));
					question.setRightAnswer(cursor.getString(cursor.getColumnIndex("answer")));
					String analysis = cursor.getString(cursor.getColumnIndex("analysis"));
					// Analysis goes through decrypt only when it is non-empty, so a question saved
					// without analysis comes back empty instead of going through decrypt. Content
					// is always decrypted.
					question.setAnalysis(StringUtils.isEmpty(analysis) ? analysis : ContentCipher.decrypt(analysis, AppConstants.currentPackage));
					question.setScore(cursor.getString(cursor.getColumnIndex("score")));
					question.setLimitMinute(cursor.getString(cursor.getColumnIndex("limitMinute")));
					question.setSplitScore(cursor.getString(cursor.getColumnIndex("splitScore")));
					question.setAnswerTimes(cursor.getString(cursor.getColumnIndex("answerTimes")));
					question.setRightPercent(cursor.getString(cursor.getColumnIndex("rightPercent")));

					question.setQuestionId(questionId);
				}
				if (cursor != null) {
					cursor.close();
				}

				if (question != null) {
					// 设置父题目
					if (!"0".equals(question.getParentId())) {
						question.setParentQuestion(getQuestionBrief(question.getParentId()));
					}

					// 设置答案选项
					String querySql = "select optionContent, optionValue from qz_question_option where questionId = ? order by sequence Asc";
					// Reuses selectionArgs, which still holds just questionId, for the option
					// query.
					Cursor sCursor = dbHelper.query(querySql, selectionArgs);
					ArrayList<OptionItem> options = new ArrayList<OptionItem>();
					// With no option rows the question still gets an empty list, never null,
					// because options is set after this block in every path.
					if (sCursor.getCount() > 0) {
						if (sCursor.moveToFirst()) {
							do {
								OptionItem option = new OptionItem();
								option.setValue(sCursor.getString(sCursor.getColumnIndex("optionValue")));
								option.setContent(ContentCipher.decrypt(sCursor.getString(sCursor.getColumnIndex("optionContent")), AppConstants.currentPackage));
								option.setQuestionId(questionId);
								options.add(option);

							} while (sCursor.moveToNext());
							sCursor.close();
						}
					}
					question.setOptions(options);

					// 设置相关的知识点
					String pointSql = "select distinct a.pointId, a.pointName, c.masterLevel, a.starLevel from qz_point as a "
							+ "inner join qz_point_question as b on (a.pointId = b.pointId) "
							+ "inner join qz_user_point as c on (c.pointId = b.pointId) " + "where b.questionId = ?";
					// The inner join on qz_user_point means a point with no mastery row, as
					// written by saveUserPoint, is left out of the question's points.
					sCursor = dbHelper.query(pointSql, selectionArgs);
					ArrayList<PointInfo> subQuestions = new ArrayList<PointInfo>();
					if (sCursor.getCount() > 0) {
						if (sCursor.moveToFirst()) {
							do {
								PointInfo point = new PointInfo();
								point.setPointId(sCursor.getString(sCursor.getColumnIndex("pointId")));
								point.setPointName(sCursor.getString(sCursor.getColumnIndex("pointName")));
								point.setMasterLevel(sCursor.getString(sCursor.getColumnIndex("masterLevel")));
								point.setStarLevel(sCursor.getString(sCursor.getColumnIndex("starLevel")));

								// Only with ispoint set does each point carry its chapter list,
								// costing one more query per point.
								if (ispoint) {
									point.setKnowledgePoints(getChaptersByPoint(point.getPointId()));
								}

								subQuestions.add(point);
							} while (sCursor.moveToNext());

							sCursor.close();
						}
					}
					question.setPoints(subQuestions);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return question;
	}

	/**
	 * Lists the chapters containing a point, with their names taken from qz_chapter; a chapter
	 * missing from qz_chapter is dropped by the inner join.
	 */
	private ArrayList<ExamRecord> getChaptersByPoint(String pointId) {
		ArrayList<ExamRecord> list = new ArrayList<ExamRecord>();

		String sql = "select a.chapterId, b.chapterName from qz_chapter_point as a "
				+ "inner join qz_chapter as b on a.chapterId = b.chapterId where pointId = ?";
		String selectionArgs[] = {pointId};
		Cursor cursor = dbHelper.query(sql, selectionArgs);
		ExamRecord entity;
		// An empty result returns an empty list.
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					entity = new ExamRecord();
					entity.setChapterId(cursor.getString(cursor.getColumnIndex("chapterId")));
					entity.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));

					list.add(entity);
				} while (cursor.moveToNext());

				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return list;
	}

	/**
	 * Parts are returned keyed by partId. A HashMap does not keep the order from "order by
	 * sequence", so callers needing order must sort on the part's sequence.
	 */
	public HashMap<String, PaperPart> getPaperParts(String paperId) {
		// The map key is partId, so two rows of one paper with the same partId leave only the
		// later one.
		HashMap<String, PaperPart> exampartlist = new HashMap<String, PaperPart>();

		PaperPart paperPart = null;
		int i = 1;
		String sql_part = "select partId, partName, quesTypeDesc, sequence from qz_paper_part " +
				" where paperId = ? order by sequence asc, partId asc";
		String[] selectionArgs = {paperId};

		Cursor cursor = dbHelper.query(sql_part,
				selectionArgs);

		if (cursor.getCount() > 0)
			if (cursor.moveToFirst()) {
				do {
					paperPart = new PaperPart();

					String id = cursor.getString(cursor
							.getColumnIndex("partId"));

					paperPart.setPartId(id);
					paperPart.setPaperId(paperId);
					paperPart
							.setTypeDesc(cursor.getString(cursor.getColumnIndex("quesTypeDesc")));
					paperPart.setSequence(cursor.getString(cursor.getColumnIndex("sequence")));
					paperPart.setPartName(cursor.getString(cursor.getColumnIndex("partName")));

					// Each part is stored under its own partId, which is also the key the
					// getPaperQuestions join uses.
					exampartlist.put(paperPart.getPartId(), paperPart);

					i++;

				} while (cursor.moveToNext());
				cursor.close();
			}

		return exampartlist;
	}

	/**
	 * Always returns a Question object. When no row matches, its id, type and content stay unset
	 * rather than the method returning null.
	 */
	public Question getQuestionBrief(String questionId) throws Exception {
		Question question = new Question();

		String sql = "select content, questionTypeId, questionTypeName from qz_question where questionId = ?";
		Cursor cursor = dbHelper.query(sql, new String[]{questionId});

		while (cursor.moveToNext()) {
			question.setQuestionId(questionId);
			question.setQuestionTypeId(cursor.getString(cursor.getColumnIndex("questionTypeId")));
			question.setQuestionTypeName(cursor.getString(cursor.getColumnIndex("questionTypeName")));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			// Only content is decrypted here; the brief form carries no analysis, answer or
			// options.
			question.setContent(ContentCipher.decrypt(content, AppConstants.currentPackage));
		}

		return question;
	}

	/**
	 * 保存未完成记录
	 *
	 * @param paperType
	 * @param progress
	 */
	public void saveUnfinishedPaper(String paperType, PaperProgress progress) {
		// The progress createTime is the attempt key. That one value ties the unfinished-paper
		// row to its answer rows, and getUnfinishedPaper reads them back through it.
		String createTime = progress.getCreateTime();
		// Writes the unfinished-paper row first, then every answer under the same createTime. The
		// null paperScoreId makes saveUserAnswer key each answer row by createTime.
		saveUnfinishedPaperHistory(progress, createTime);
		saveAnswers(paperType, null, progress.getPaperId(), progress.getAnswers(), progress.getSpendTimes(), createTime);
	}

	/**
	 * 保存未完试卷的记录
	 */
	private void saveUnfinishedPaperHistory(PaperProgress progress, String createTime) {
		// Keyed on paperId and user only, so one unfinished row exists per paper and user. A later
		// save with a different createTime overwrites it, and getUnfinishedPaper then reads only
		// the answers saved under the newer value.
		String whereClause = "paperId= ? and userId = ?";
		String[] whereArgs = new String[]{progress.getPaperId(), PageExtra.getUserId()};
		ContentValues values = new ContentValues();
		values.put("paperId", progress.getPaperId());
		values.put("userId", PageExtra.getUserId());
		// The subject is taken from AppPrefs at the time of the call, not from progress.
		values.put("subjectId", AppPrefs.getInstance2().getSubject());
		// The pager index goes into indexLast and the remaining time into remainTime.
		// getUnfinishedPaper reads them back the same way.
		values.put("indexLast", progress.getIndexLast());
		values.put("remainTime", progress.getRemainTime());
		values.put("createTime", createTime);
		saveOrUpdate(values, whereClause, whereArgs, "qz_unfinished_paper_exam_history");
	}

	/**
	 * 记录所有答案
	 */
	public void saveAnswers(String paperType, String paperScoreId, String paperId, HashMap<String, String> answers, HashMap<String, Integer> spendTimes, String createTime) {
		// All answer rows of one call are written inside a single transaction. HashMap iteration
		// order is unspecified, so rows are written in no particular question order.
		dbHelper.beginTransaction();
		for (Iterator<Map.Entry<String, String>> it = answers.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, String> entry = it.next();
			String questionId = entry.getKey();
			String userAnswer = entry.getValue();
			// A missing spendTimes map or a missing entry for a question records 1 as the time
			// spent.
			int second = 1;
			if (spendTimes != null) {
				// Example: answers {q1, q2} with spendTimes {q1: 30} store 30 seconds for q1 and 1
				// for q2.
				second = spendTimes.get(questionId) == null ? 1 : spendTimes.get(questionId);
			}
			saveUserAnswer(paperType, paperScoreId, paperId, questionId, userAnswer, second, createTime);
		}
		dbHelper.setTransactionSuccessful();
		dbHelper.endTransaction();

	}

	private void saveUserAnswer(String paperType, String paperScoreId, String paperId, String questionId, String userAnswer, int second, String createTime) {
		String whereClause = null;
		// Default argument order is id, user, question, createTime, which fits both
		// createTime-keyed clauses below.
		String[] whereArgs = new String[]{paperId, PageExtra.getUserId(), questionId, createTime};
		ContentValues values = new ContentValues();
		values.put("userId", PageExtra.getUserId());

		// 0、2、3 按知识点记录，1、4 按试卷记录
		if (paperType.equals("0") || paperType.equals("3") || paperType.equals("2")) {
			whereClause = "pointId= ? and userId = ? and questionId = ? and createTime = ?";
			values.put("pointId", paperId);
		} else if (paperType.equals("1") || paperType.equals("4")) {
			if (paperScoreId == null) {
				whereClause = "paperId= ? and userId = ? and questionId = ? and createTime = ?";
			} else {
				// With a paperScoreId the row is keyed by it instead of createTime, though
				// createTime is still written. A second save for the same score id then updates
				// the row rather than adding one.
				whereClause = "paperId= ? and userId = ? and questionId = ? and paperScoreId = ?";
				whereArgs = new String[]{paperId, PageExtra.getUserId(), questionId, paperScoreId};
				values.put("paperScoreId", paperScoreId);
			}
			values.put("paperId", paperId);
		}

		values.put("questionId", questionId);
		values.put("userOption", userAnswer);
		values.put("spendTime", second);
		values.put("createTime", createTime);
		// spendTime is written as an int; getUnfinishedPaper and queryAnsweredQuestions read it
		// back with getInt.
		saveOrUpdate(values, whereClause, whereArgs, "qz_exam_history_useranswer");
	}

	public void updatePaperScore(String paperScoreId, String paperId, String createTime) {
		// Sets paperScoreId on every answer row of one paper attempt for the current user. Rows
		// saved under point types have no paperId and are not touched.
		String whereClause = "paperId= ? and userId = ? and createTime = ?";
		String[] whereArgs = new String[]{paperId, PageExtra.getUserId(), createTime};
		ContentValues values = new ContentValues();
		values.put("paperScoreId", paperScoreId);
		saveOrUpdate(values, whereClause, whereArgs, "qz_exam_history_useranswer");
	}

	public void deletePaperHistory(PaperInfo paperInfo, String createTime) {
		String sql;
		String[] bindArgs;
		// The unfinished row is removed whatever its createTime, while the second delete removes
		// only answer rows from the given attempt.
		sql = "delete from qz_unfinished_paper_exam_history where paperId=? and userId=?";
		bindArgs = new String[]{paperInfo.getPaperId(), PageExtra.getUserId()};
		dbHelper.execSql(sql, bindArgs);

		sql = "delete from qz_exam_history_useranswer where paperId=? and userId=? and createTime=?";
		bindArgs = new String[]{paperInfo.getPaperId(), PageExtra.getUserId(), createTime};
		dbHelper.execSql(sql, bindArgs);
	}

	/**
	 * 查询未完成页的答案
	 *
	 * @param paperId
	 * @return
	 */
	public PaperProgress getUnfinishedPaper(String paperId) {
		// Returns null when the paper has no unfinished row for the current user. Only the first
		// row is read, and saveUnfinishedPaperHistory keeps one per paper and user.
		PaperProgress progress = null;
		String sql = "select remainTime, indexLast, createTime from qz_unfinished_paper_exam_history where paperId = ? and userId = ?";
		String[] selectionArgs = {paperId, PageExtra.getUserId()};
		Cursor cursor = dbHelper.query(sql, selectionArgs);

		if (cursor != null && cursor.moveToNext()) {
			progress = new PaperProgress();
			progress.setRemainTime(cursor.getInt(cursor.getColumnIndex("remainTime")));
			progress.setIndexLast(cursor.getInt(cursor.getColumnIndex("indexLast")));
			progress.setPaperId(paperId);
			progress.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));

			//查询答案和花费的时间
			String sql2 = "select questionId, userOption, spendTime from qz_exam_history_useranswer where paperId = ? and userId = ? and createTime = ?";
			// Uses the createTime just read, so answers from older attempts of the same paper are
			// not mixed in.
			String[] selectionArgs2 = {paperId, PageExtra.getUserId(), progress.getCreateTime()};
			Cursor cursor2 = dbHelper.query(sql2, selectionArgs2);
			HashMap<String, String> answers = new HashMap<>();
			HashMap<String, Integer> spendTimes = new HashMap<>();
			if (cursor2 != null) {
				while (cursor2.moveToNext()) {
					String questionId = cursor2.getString(cursor2.getColumnIndex("questionId"));
					String userOption = cursor2.getString(cursor2.getColumnIndex("userOption"));
					int second = cursor2.getInt(cursor2.getColumnIndex("spendTime"));
					// If one question has several rows under this createTime, the last row read
					// replaces the earlier answer and time.
					answers.put(questionId, userOption);
					spendTimes.put(questionId, second);
				}
				// When the answer query gives no cursor, answers and spendTimes stay unset on the
				// progress object rather than being empty maps.
				progress.setAnswers(answers);
				progress.setSpendTimes(spendTimes);
				cursor2.close();
			}
			cursor.close();
		}

		return progress;
	}

	/**
	 * 查询用户答案
	 */
	public HashMap<String, String> getUserAnswers(String userId, String paperId, String paperScoreId, String createTime) {
		String sql;
		String[] selectionArgs;
		// A null createTime selects the attempt by paperScoreId; otherwise createTime decides and
		// paperScoreId is ignored.
		if (createTime == null) {
			sql = "select questionId, userOption from qz_exam_history_useranswer where paperId = ? and userId = ? and paperScoreId = ?";
			selectionArgs = new String[]{paperId, userId, paperScoreId};
		} else {
			sql = "select questionId, userOption from qz_exam_history_useranswer where paperId = ? and userId = ? and createTime = ?";
			selectionArgs = new String[]{paperId, userId, createTime};
		}
		Cursor cursor = null;
		HashMap<String, String> map = new HashMap<>();
		try {
			cursor = dbHelper.query(sql, selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Keyed by questionId, so a later row for the same question replaces an
					// earlier one. A failed query leaves an empty or partial map instead of
					// throwing.
					map.put(cursor.getString(cursor.getColumnIndex("questionId")),
							cursor.getString(cursor.getColumnIndex("userOption")));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	/**
	 * 查询做过的题
	 *
	 * @param record
	 * @return
	 */
	public ArrayList<Question> getAnsweredQuestions(QuestionRecord record) {
		String sql = null;
		String selectionArgs[] = null;
		String where = null;

		// The paper type, user, createTime, pointId and paperId are read with the same meanings
		// as saveFinishedPaper and saveFinishedPoint store them.
		String paperType = record.getPaperType();
		// Types "0", "2" and "3" find answers by pointId and types "1" and "4" by paperId,
		// matching the column that saveUserAnswer wrote for each type.
		if (paperType.equals("0") ||
				paperType.equals("3") ||
				paperType.equals("2")) {
			where = "where a.pointId = ? and a.userId = ? and a.createTime = ?";
			selectionArgs = new String[]{record.getPointId(), record.getUserId(), record.getCreateTime()};
		} else if (paperType.equals("1") ||
				paperType.equals("4")) {
			where = "where a.paperId = ? and a.userId = ? and a.createTime = ?";
			selectionArgs = new String[]{record.getPaperId(), record.getUserId(), record.getCreateTime()};
		}

		// The inner join keeps only answers whose question is still in qz_question, so the result
		// can be shorter than the recorded answers.
		sql = "select a.questionId, a.userOption, a.spendTime, b.answer, b.score, b.questionTypeId "
				+ " from qz_exam_history_useranswer as a inner join qz_question as b "
				+ "on a.questionId = b.questionId "
				+ where;
		return queryAnsweredQuestions(record, sql, selectionArgs);
	}

	/**
	 * Builds lightweight questions from the joined rows: user answer, time spent, right answer,
	 * score and type, but no content or options.
	 */
	private ArrayList<Question> queryAnsweredQuestions(QuestionRecord record, String sql, String[] selectionArgs) {
		// 查询题目
		ArrayList<Question> questions = new ArrayList<Question>();
		Cursor cursor = null;
		try {
			cursor = dbHelper.query(sql, selectionArgs);
			// An empty result gives an empty list; an exception is printed and whatever was built
			// before it is returned.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Question question = new Question();
					question.setQuestionId(cursor.getString(cursor.getColumnIndex("questionId")));
					question.setUserAnswer(cursor.getString(cursor.getColumnIndex("userOption")));
					// The spend time is read as an int and kept as text.
					question.setSpendTime(String.valueOf(cursor.getInt(cursor.getColumnIndex("spendTime"))));
					question.setRightAnswer(cursor.getString(cursor.getColumnIndex("answer")));
					question.setScore(cursor.getString(cursor.getColumnIndex("score")));
					question.setQuestionTypeId(cursor.getString(cursor.getColumnIndex("questionTypeId")));
					questions.add(question);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return questions;
	}

	/**
	 * 保存错题
	 *
	 * @param errorQuestions
	 */
	public void saveErrorQuestions(String userId,
								   ArrayList<String> errorQuestions, String sysnType, String subjectId, String createTime) {
		// A null or empty list returns before a transaction is started.
		if (errorQuestions == null || errorQuestions.size() == 0) {
			return;
		}
		dbHelper.beginTransaction();
		try {
			String whereArgs[] = null;
			String whereClause = null;
			// With a createTime each attempt keeps its own wrong-answer rows. Without one the key
			// is user, question and type, so a repeat overwrites the earlier row and its answer.
			if (createTime != null) {
				whereClause = "userId = ? and questionId = ? and createTime = ? and type = ?";
			} else {
				whereClause = "userId = ? and questionId = ? and type = ?";
			}
			for (String item : errorQuestions) {
				// 每项为 "题号,用户答案"
				String questionId = item.split(",")[0];
				String userAnswer = item.split(",")[1];

				if (createTime != null) {
					whereArgs = new String[]{userId, questionId,
							createTime, "error_ques"};
				} else {
					whereArgs = new String[]{userId, questionId, "error_ques"};
				}

				// 先查题目所属的知识点
				String sql = "select pointId from qz_point_question where questionId=?";
				String selectionArgs[] = {questionId};
				Cursor cursor = dbHelper.query(sql, selectionArgs);
				// A question linked to points gets one row per point, with pointId added to both
				// the values and the key.
				if (cursor != null && cursor.getCount() > 0) { // 有知识点
					while (cursor.moveToNext()) {
						String pointId = cursor.getString(cursor.getColumnIndex("pointId"));
						ContentValues values = new ContentValues();
						values.put("userId", userId);
						values.put("questionId", questionId);
						values.put("sysnStatus", sysnType);
						values.put("type", "error_ques");
						values.put("userAnswer", userAnswer);
						if (createTime != null) {
							values.put("createTime", createTime);
						}
						values.put("subjectId", subjectId);
						values.put("pointId", pointId);
						// Example: whereArgs {user, q12, time, "error_ques"} becomes {user, q12,
						// time, "error_ques", p3}, matching the clause extended by " and pointId =
						// ?".
						String[] pointArgs = Arrays.copyOf(whereArgs, whereArgs.length + 1);
						pointArgs[whereArgs.length] = pointId;
						saveOrUpdate(values, whereClause + " and pointId = ?", pointArgs, "qz_fav_error_question");
					}
					cursor.close();
				} else { // 没知识点
					// Without any point link, a single row is written with no pointId. Such rows
					// do not appear in the per-point queries above, which filter on pointId.
					ContentValues values = new ContentValues();
					values.put("userId", userId);
					values.put("questionId", questionId);
					values.put("sysnStatus", sysnType);
					values.put("type", "error_ques");
					values.put("userAnswer", userAnswer);
					if (createTime != null) {
						values.put("createTime", createTime);
					}
					values.put("subjectId", subjectId);
					saveOrUpdate(values, whereClause, whereArgs, "qz_fav_error_question");
				}
			}

			// Reached only when every item was written; any throw skips it, and endTransaction in
			// the finally then discards the batch.
			dbHelper.setTransactionSuccessful();
		} finally {
			dbHelper.endTransaction();
		}
	}

	/**
	 * 统计章节，和知识点升级的错题和收藏数量
	 *
	 * @param questionList
	 */
	public void updateErrorCounts(ArrayList<String> questionList, String statusType) {
		//章节错题或收藏数的统计
		Iterator<String> iterator = questionList.iterator();
		// The first pass counts per chapter, in rows whose pointId is null. The second pass counts
		// per chapter and point pair. Counts are kept as text and parsed with Integer.parseInt.
		while (iterator.hasNext()) {
			String questionNo = iterator.next();
			// getChapterIdsByQuestion removes duplicate chapters, so one question adds at most one
			// to each of its chapters in this pass.
			ArrayList<String> list = getChapterIdsByQuestion(questionNo);

			for (String chapterId : list) {
				String selectionArgs[] = {chapterId, statusType};
				String sql;
				// The lookup has no userId condition, so the chapter count is shared across
				// whatever users' rows exist for that chapter and type.
				sql = "select chapterNum from qz_fav_error_count where chapterId = ? and pointId is null and type = ?";
				Cursor cursor = dbHelper.query(sql, selectionArgs);
				int num = 0;
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToNext()) {
							num = Integer.parseInt(cursor
									.getString(cursor.getColumnIndex("chapterNum")));
							String[] whereArgs = new String[]{chapterId, statusType};
							ContentValues values = new ContentValues();
							// Example: a stored chapterNum of "4" becomes "5". Only chapterNum is
							// written, because the row already exists.
							values.put("chapterNum", String.valueOf(num + 1));
							saveOrUpdate(values, "chapterId = ? and type = ? and pointId is null",
									whereArgs, "qz_fav_error_count");
						}
						cursor.close();
					} else {
						String[] whereArgs = new String[]{chapterId, statusType};
						ContentValues values = new ContentValues();
						// First occurrence: inserts chapterNum "1" with chapterId, type and the
						// current user. The row's pointId stays null, which is what the
						// chapter-level clause matches.
						values.put("chapterNum", "1");
						values.put("chapterId", chapterId);
						values.put("type", statusType);
						values.put("userId", PageExtra.getUserId());
						saveOrUpdate(values, "chapterId = ? and type = ? and pointId is null",
								whereArgs, "qz_fav_error_count");
					}
				}
			}
		}

		//知识点错题或收藏数的统计
		Iterator<String> iterator2 = questionList.iterator();
		while (iterator2.hasNext()) {
			String questionNo = iterator2.next();
			// Each chapter and point pair of the question is counted once, so a question under two
			// points of one chapter adds one to each point row.
			ArrayList<ExamBasicInfo> list = getPointChaptersByQuestion(questionNo);

			for (ExamBasicInfo basicInfo : list) {
				String chapterId = basicInfo.getChapterId();
				String pointId = basicInfo.getPointId();
				String selectionArgs2[] = {chapterId, pointId, statusType};
				String sql2 = "select pointNum from qz_fav_error_count "
						+ "where chapterId = ? and pointId = ? and type = ?";
				Cursor cursor2 = dbHelper.query(sql2, selectionArgs2);
				int pointNum = 0;
				if (cursor2 != null) {
					if (cursor2.getCount() > 0) {
						if (cursor2.moveToNext()) {
							pointNum = Integer.parseInt(cursor2.getString(cursor2
									.getColumnIndex("pointNum")));
							String whereArgs2[] = {chapterId, pointId, statusType};
							ContentValues values = new ContentValues();
							// Example: pointNum "2" becomes "3" for that chapter, point and type.
							values.put("pointNum", String.valueOf(pointNum + 1));
							saveOrUpdate(values, "chapterId = ? and pointId = ? and type = ?",
									whereArgs2, "qz_fav_error_count");
						}
						cursor2.close();
					} else {
						String[] whereArgs2 = {chapterId, pointId, statusType};
						ContentValues values = new ContentValues();
						// First occurrence for the pair: inserts pointNum "1" together with all
						// key columns so later lookups find it.
						values.put("pointNum", "1");
						values.put("pointId", pointId);
						values.put("chapterId", chapterId);
						values.put("type", statusType);
						values.put("userId", PageExtra.getUserId());
						saveOrUpdate(values, "chapterId = ? and pointId = ? and type = ?",
								whereArgs2, "qz_fav_error_count");
					}

				}

			}
		}
	}

	/**
	 * 查询未上传的错题或收藏
	 *
	 * @param userId
	 * @param statusType
	 * @return
	 */
	public ArrayList<ScoreRecord> getErrorQuestions(String userId,
													String statusType) {
		// Returns null, not an empty list, when there are no rows or the query fails, so callers
		// must check for null.
		String sql = null;
		Cursor cursor = null;
		ArrayList<ScoreRecord> list = null;
		String[] selectionArgs;
		boolean hasScore = false;

		// Only rows whose sysnStatus is "offline" are returned.
		selectionArgs = new String[]{userId, statusType, "offline"};
		if ("error_ques".equals(statusType)) {
			hasScore = true;
			// For "error_ques", grouping by questionId and createTime gives one record per
			// attempt, each carrying the user's answer.
			sql = "select questionId, userAnswer, subjectId from qz_fav_error_question where userId = ? and type = ? and sysnStatus = ? group by questionId, createTime";
		} else if ("collect_ques".equals(statusType) || "cancel_collect_ques".equals(statusType)) {
			// Favourite and cancelled-favourite rows are read without grouping, so the same
			// question appears once per stored row before the contains check.
			sql = "select questionId, subjectId from qz_fav_error_question where userId = ? and type = ? and sysnStatus = ?";
		}
		try {
			cursor = dbHelper.query(sql, selectionArgs);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					list = new ArrayList<>();
					while (cursor.moveToNext()) {
						ScoreRecord record = new ScoreRecord();
						record.setQuestionId(cursor
								.getString(cursor.getColumnIndex("questionId")));
						record.setSubjectId(cursor.getString(cursor.getColumnIndex("subjectId")));
						if (hasScore) {
							record.setUserAnswer(cursor.getString(cursor.getColumnIndex("userAnswer")));
						}
						// Duplicates are dropped through ScoreRecord's equals and list.contains,
						// which is linear per record.
						if (!list.contains(record)) {
							list.add(record);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 获取当前科目下收藏的题目id
	 *
	 * @param userId
	 * @return
	 */
	public ArrayList<String> getCollectedQuestionIds(String userId) {
		ArrayList<String> list = new ArrayList<String>();
		// Limited to the subject currently set in PageExtra, whatever subject the caller works in.
		String[] selectionArgs = {userId, PageExtra.getCurrentSubjectId(), "collect_ques"};
		String sql = "select questionId from qz_fav_error_question where userId = ? and subjectId = ? and type = ?";
		Cursor cursor = null;
		try {
			cursor = dbHelper.query(sql, selectionArgs);

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String questionId = cursor.getString(cursor.getColumnIndex("questionId"));
					// One collected question can have a row per point, so ids are deduplicated
					// while keeping the first-seen order.
					if (!list.contains(questionId)) {
						list.add(questionId);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 收藏单个题目
	 *
	 * @param userId
	 * @param questionId
	 * @param sysnType
	 * @param subjectId
	 */
	public void saveCollect(String userId, String questionId,
							String sysnType, String subjectId) {
		// The key has no pointId; every point found below writes through this same user, question
		// and "collect_ques" key.
		String whereArgs[] = {userId, questionId,
				"collect_ques"};

		String sql = "select pointId from qz_point_question where questionId=?";
		String selectionArgs[] = {questionId};
		Cursor cursor = dbHelper.query(sql, selectionArgs);

		if (cursor != null && cursor.getCount() > 0) { // 有知识点
			while (cursor.moveToNext()) {
				String pointId = cursor.getString(0);
				// Each write stamps the current time, formatted by DateUtil, as createTime.
				String createTime = DateUtil.format(new Date());
				ContentValues values = new ContentValues();
				values.put("userId", userId);
				values.put("questionId", questionId);
				values.put("sysnStatus", sysnType);
				values.put("type", "collect_ques");
				values.put("createTime", createTime);
				// A favourite fetched for all subjects (no subjectId) keeps the subject that its row has.
				if (subjectId != null) {
					values.put("subjectId", subjectId);
				}
				values.put("pointId", pointId);
				saveOrUpdate(values, "userId = ? and questionId = ? and type = ?",
						whereArgs, "qz_fav_error_question");
			}
			cursor.close();
		} else { // 没知识点
			String createTime = DateUtil.format(new Date());
			ContentValues values = new ContentValues();
			values.put("userId", userId);
			values.put("questionId", questionId);
			values.put("sysnStatus", sysnType);
			values.put("type", "collect_ques");
			values.put("createTime", createTime);
			if (subjectId != null) {
				values.put("subjectId", subjectId);
			}
			saveOrUpdate(values, "userId = ? and questionId = ? and type = ?",
					whereArgs, "qz_fav_error_question");
		}
	}

	/**
	 * 把已收藏的题目记录改为取消收藏
	 */
	public void saveCancelCollect(String userId, String questionId,
								  String sysnType, String subjectId) {
		// Matches rows still typed "collect_ques" and rewrites their type to
		// "cancel_collect_ques". When no favourite row exists, a new cancel row is inserted
		// instead.
		String whereArgs[] = {userId, questionId,
				"collect_ques"};

		String sql = "select pointId from qz_point_question where questionId=?";
		String selectionArgs[] = {questionId};
		Cursor cursor = dbHelper.query(sql, selectionArgs);

		if (cursor != null && cursor.getCount() > 0) { // 有知识点
			while (cursor.moveToNext()) {
				String pointId = cursor.getString(0);
				String createTime = DateUtil.format(new Date());
				ContentValues values = new ContentValues();
				values.put("userId", userId);
				values.put("questionId", questionId);
				values.put("sysnStatus", sysnType);
				values.put("type", "cancel_collect_ques");
				values.put("createTime", createTime);
				// Unlike saveCollect, subjectId is always written here, so a null argument stores
				// NULL.
				values.put("subjectId", subjectId);
				values.put("pointId", pointId);
				saveOrUpdate(values, "userId = ? and questionId = ? and type = ?",
						whereArgs, "qz_fav_error_question");
			}
			cursor.close();
		} else { // 没知识点
			String createTime = DateUtil.format(new Date());
			ContentValues values = new ContentValues();
			values.put("userId", userId);
			values.put("questionId", questionId);
			values.put("sysnStatus", sysnType);
			values.put("type", "cancel_collect_ques");
			values.put("createTime", createTime);
			values.put("subjectId", subjectId);
			saveOrUpdate(values, "userId = ? and questionId = ? and type = ?",
					whereArgs, "qz_fav_error_question");
		}
	}

	/**
	 * 收藏多道题目
	 *
	 * @param userId
	 * @param items
	 */
	public void saveCollects(String userId, ArrayList<String> items, String sysnType, String subjectId) {
		// Runs every saveCollect inside one transaction. An exception from any item is printed and
		// the transaction ends without success, so none of the items are kept.
		try {
			dbHelper.beginTransaction();
			for (String questionId : items) {
				saveCollect(userId, questionId, sysnType, subjectId);
			}
			dbHelper.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.endTransaction();
		}

	}

	public void deleteErrorQuestion(String userId, String questionId, String type) {
		// Deletes the rows of this type for this question and user, whatever their point.
		String sql = "delete from qz_fav_error_question where userId=? and questionId=? and type=?";
		String[] bindArgs = {userId, questionId, type};
		dbHelper.execSql(sql, bindArgs);
	}


	public void deleteErrorQuestions(String userId,
									 ArrayList<String> questionList, String type) {
		// Same transaction pattern as saveCollects: one failed delete rolls back the deletes
		// already done in this call.
		try {
			dbHelper.beginTransaction();

			for (String questionId : questionList) {
				deleteErrorQuestion(userId, questionId, type);
			}
			dbHelper.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.endTransaction();
		}
	}

	public void saveCware(String userId, PaperAnswerInfo cware) {
		// One row per user and point, so storing a second course video for the same point replaces
		// the first. The column is written as pointID, and getCwares queries it under that name.
		String whereClause = "userId= ? and pointID = ?";
		String[] whereArgs = new String[]{userId, cware.getPointId()};

		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("videoID", cware.getVideoId());
		values.put("cwareID", cware.getCwareId());

		values.put("pointID", cware.getPointId());
		values.put("cwareImg", cware.getCwareImg());
		values.put("teacherList", cware.getTeacherList());
		values.put("videoName", cware.getVideoName());
		values.put("cYearName", cware.getCYearName());
		values.put("videoLen", cware.getVideoLen());
		values.put("videoUrl", cware.getVideoUrl());
		values.put("timeStart", cware.getTimeStart());
		values.put("cwareHomeName", cware.getCwareHomeName());

		saveOrUpdate(values, whereClause, whereArgs,
				"qz_exam_point_cware");
		values.clear();
	}

	/**
	 * 查询知识点对应的课件，pointId 可为逗号分隔的多个知识点
	 */
	public List<PaperAnswerInfo> getCwares(String userId,
										   String pointId) {
		// Returns null when userId is null, pointId is empty, or no point has a stored row.
		List<PaperAnswerInfo> exampartlist = null;
		Cursor cursor = null;
		if (userId != null && !StringUtils.isEmpty(pointId)) {
			// Example: "p1,p2" runs two queries, and the rows for p1 come before those for p2 in
			// the result.
			String[] ids = pointId.split(",");
			for (int i = 0; i < ids.length; ++i) {
				String selectionArgs[] = {userId, ids[i]};
				String sql = "select * from qz_exam_point_cware where userId = ? and pointID = ?";
				try {
					cursor = dbHelper.query(sql, selectionArgs);
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							if (exampartlist == null) {
								exampartlist = new ArrayList<>();
							}
							while (cursor.moveToNext()) {
								PaperAnswerInfo cware = new PaperAnswerInfo();

								cware.setCwareId(cursor.getString(cursor.getColumnIndex("cwareID")));
								cware.setVideoId(cursor.getString(cursor.getColumnIndex("videoID")));
								cware.setPointId(cursor.getString(cursor.getColumnIndex("pointID")));
								cware.setCwareImg(cursor.getString(cursor.getColumnIndex("cwareImg")));
								cware.setTeacherList(cursor.getString(cursor.getColumnIndex("teacherList")));

								cware.setVideoName(cursor.getString(cursor.getColumnIndex("videoName")));
								cware.setCYearName(cursor.getString(cursor.getColumnIndex("cYearName")));
								cware.setVideoLen(cursor.getString(cursor.getColumnIndex("videoLen")));
								cware.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
								cware.setTimeStart(cursor.getString(cursor.getColumnIndex("timeStart")));

								cware.setCwareHomeName(cursor.getString(cursor.getColumnIndex("cwareHomeName")));

								exampartlist.add(cware);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The cursor is closed after each id, including after a failed query, before
					// the next id reuses the variable.
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return exampartlist;
	}

	/**
	 * 保存做过的试卷记录
	 *
	 * @param questionRecord
	 */

	public void saveFinishedPaper(QuestionRecord questionRecord) {
		// The five-column key means a repeat save of the same attempt updates its paperScoreId,
		// syncState, spendTime and name rather than adding a second history row.
		String whereClause = "userId= ? and subjectId = ? and paperId = ? and createTime=? and paperType = ?";
		String[] whereArgs = new String[]{questionRecord.getUserId(), questionRecord.getSubjectId(), questionRecord.getPaperId(), questionRecord.getCreateTime(), questionRecord.getPaperType()};

		ContentValues values = new ContentValues();
		values.put("userId", questionRecord.getUserId());
		values.put("subjectId", questionRecord.getSubjectId());

		values.put("paperId", questionRecord.getPaperId());
		values.put("paperScoreId", questionRecord.getPaperScoreId());

		values.put("syncState", questionRecord.getSyncState());
		values.put("createTime", questionRecord.getCreateTime());
		values.put("paperType", questionRecord.getPaperType());
		values.put("spendTime", questionRecord.getSpendTime());
		values.put("paperName", questionRecord.getPaperName());

		saveOrUpdate(values, whereClause, whereArgs,
				"qz_finished_paper_exam_history");
		values.clear();
	}

	/**
	 * 保存做过的知识点记录
	 *
	 * @param questionRecord
	 */

	public void saveFinishedPoint(QuestionRecord questionRecord) {
		// The record's paperType is stored in the pointType column, and getFinishedPointHistories
		// reads it back into paperType.
		String whereClause = "userId= ? and subjectId=? and pointId = ? and createTime = ? and pointType = ?";
		String[] whereArgs = new String[]{questionRecord.getUserId(), questionRecord.getSubjectId(), questionRecord.getPointId(), questionRecord.getCreateTime(), questionRecord.getPaperType()};

		ContentValues values = new ContentValues();
		values.put("userId", questionRecord.getUserId());
		values.put("subjectId", questionRecord.getSubjectId());

		values.put("pointId", questionRecord.getPointId());
		values.put("createTime", questionRecord.getCreateTime());
		values.put("pointType", questionRecord.getPaperType());
		values.put("spendTime", questionRecord.getSpendTime());

		saveOrUpdate(values, whereClause, whereArgs,
				"qz_finished_point_exam_history");
		values.clear();
	}

	/**
	 * 获取未同步的历史试卷记录
	 */
	public List<QuestionRecord> getUnsyncedPaperHistories() {
		// Reads every user's rows, not only the current user's. A row qualifies when it is still
		// "offline" or has no paperScoreId, even if it is no longer offline.
		String sql = "select * from qz_finished_paper_exam_history where syncState= 'offline' or (paperScoreId = '' or paperScoreId is null)";
		Cursor cursor = dbHelper.query(sql, null);
		List<QuestionRecord> questionRecords = new ArrayList<>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				QuestionRecord record = new QuestionRecord();
				String userId = cursor.getString(cursor.getColumnIndex("userId"));
				String subjectId = cursor.getString(cursor.getColumnIndex("subjectId"));
				String paperId = cursor.getString(cursor.getColumnIndex("paperId"));
				String syncState = cursor.getString(cursor.getColumnIndex("syncState"));
				String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
				String paperType = cursor.getString(cursor.getColumnIndex("paperType"));
				String spendTime = cursor.getString(cursor.getColumnIndex("spendTime"));
				String totalScore = cursor.getString(cursor.getColumnIndex("totalScore"));

				// Rows lacking a user, subject or paper id are skipped rather than returned
				// half-filled.
				if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(subjectId) || StringUtils.isEmpty(paperId)) {
					continue;
				}

				record.setUserId(userId);
				record.setSubjectId(subjectId);
				record.setPaperId(paperId);
				record.setSyncState(syncState);
				record.setCreateTime(createTime);
				record.setPaperType(paperType);
				record.setSpendTime(spendTime);
				record.setTotalScore(totalScore);
				questionRecords.add(record);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return questionRecords;
	}

	/**
	 * Example: a stored "3" becomes 4, and an empty or null value becomes 1. A paper with no
	 * qz_paper row is left unchanged, since nothing is written unless a row was read.
	 */
	public void updateStudyTimes(String paperId) {
		String sql = "select studyTimes from qz_paper where paperId= ?";
		Cursor cursor = dbHelper.query(sql, new String[]{paperId});
		int studyTimes = 0;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String times = cursor.getString(cursor.getColumnIndex("studyTimes"));

				if (!StringUtils.isEmpty(times)) {
					studyTimes = Integer.parseInt(times) + 1;
				} else {
					studyTimes = 1;
				}
				setStudyTimes(paperId, studyTimes);
			}
		}
	}

	public void setStudyTimes(String paperId, int studyTimes) {
		String whereClause = "paperId= ? ";
		String[] whereArgs = new String[]{paperId};

		ContentValues values = new ContentValues();
		// Stored as text; updateStudyTimes parses it back with Integer.parseInt.
		values.put("studyTimes", studyTimes + "");
		saveOrUpdate(values, whereClause, whereArgs,
				"qz_paper");
		values.clear();
	}

	/**
	 * 获取已做知识点历史记录
	 */
	public List<QuestionRecord> getFinishedPointHistories() {
		// Returns every user's finished-point rows, skipping any row whose user, subject or point
		// id is empty.
		String sql = "select * from qz_finished_point_exam_history";
		Cursor cursor = dbHelper.query(sql, null);
		List<QuestionRecord> questionRecords = new ArrayList<>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				QuestionRecord record = new QuestionRecord();
				String userId = cursor.getString(cursor.getColumnIndex("userId"));
				String subjectId = cursor.getString(cursor.getColumnIndex("subjectId"));
				String pointId = cursor.getString(cursor.getColumnIndex("pointId"));
				String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
				String pointType = cursor.getString(cursor.getColumnIndex("pointType"));
				String spendTime = cursor.getString(cursor.getColumnIndex("spendTime"));

				if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(subjectId) || StringUtils.isEmpty(pointId)) {
					continue;
				}

				record.setUserId(userId);
				record.setSubjectId(subjectId);
				record.setPointId(pointId);
				record.setCreateTime(createTime);
				record.setPaperType(pointType);
				record.setSpendTime(spendTime);
				questionRecords.add(record);
			}
			cursor.close();
		}
		return questionRecords;
	}

	/**
	 * 删除做过的知识点记录
	 *
	 * @param record
	 */
	public void deleteFinishedPoint(QuestionRecord record) {
		// pointType is not part of the condition, so every type recorded for that point at the
		// same createTime is deleted.
		String sql = "delete from qz_finished_point_exam_history where userId=? and subjectId=? and pointId=? and createTime = ?";
		String[] bindArgs = {record.getUserId(), record.getSubjectId(), record.getPointId(), record.getCreateTime()};
		dbHelper.execSql(sql, bindArgs);
	}

	/***************************以下是收藏统计与错题统计相关********************************/

	public ArrayList<String> getChapterIdsByQuestion(String questionId) {
		// Finds the chapters of a question through its points. Each chapter is listed once, in
		// first-seen order.
		String sql = "select b.chapterId from qz_point_question as a inner join qz_chapter_point "
				+ "as b on a.pointId = b.pointId where a.questionId = ?";
		String selectionArgs[] = {questionId};
		Cursor cursor = dbHelper.query(sql, selectionArgs);
		ArrayList<String> list = new ArrayList<String>();

		if (cursor != null) {
			while (cursor.moveToNext()) {
				String chapterId = cursor.getString(cursor.getColumnIndex("chapterId"));
				if (!list.contains(chapterId)) {
					list.add(chapterId);
				}
			}
			cursor.close();
		}

		return list;
	}

	public ArrayList<String> getChapterIdsByErrorQuestion(String questionId) {
		// Goes through the pointId stored on wrong-answer and favourite rows, with no user or type
		// filter. Rows saved without a pointId drop out of the inner join.
		String sql = "select b.chapterId from qz_fav_error_question as a inner join qz_chapter_point "
				+ "as b on a.pointId = b.pointId where a.questionId = ?";
		String selectionArgs[] = {questionId};
		Cursor cursor = dbHelper.query(sql, selectionArgs);
		ArrayList<String> list = new ArrayList<String>();

		if (cursor != null) {
			while (cursor.moveToNext()) {
				String chapterId = cursor.getString(cursor.getColumnIndex("chapterId"));
				if (!list.contains(chapterId)) {
					list.add(chapterId);
				}
			}
			cursor.close();
		}

		return list;
	}

	public ArrayList<ExamBasicInfo> getPointChaptersByQuestion(String questionId) {
		// Each result holds the questionId, the pointId and the chapterId; updateErrorCounts
		// reads the point and chapter back.
		String sql = "select a.pointId, b.chapterId from qz_point_question as a inner join qz_chapter_point "
				+ "as b on a.pointId = b.pointId where a.questionId = ?";
		// Pairs are not deduplicated, so each chapter and point link of the question yields one
		// entry.
		String selectionArgs[] = {questionId};
		Cursor cursor = dbHelper.query(sql, selectionArgs);
		ArrayList<ExamBasicInfo> list = new ArrayList<ExamBasicInfo>();

		if (cursor != null) {
			while (cursor.moveToNext()) {
				ExamBasicInfo basicInfo = new ExamBasicInfo();
				basicInfo.setQuestionId(questionId);
				basicInfo.setPointId(cursor.getString(cursor.getColumnIndex("pointId")));
				basicInfo.setChapterId(cursor.getString(cursor.getColumnIndex("chapterId")));
				list.add(basicInfo);
			}
			cursor.close();
		}
		return list;
	}
}
