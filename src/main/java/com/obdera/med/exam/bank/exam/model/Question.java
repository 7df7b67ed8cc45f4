/*
 * Serializable model of one question with its content, answers, options, scoring and position
 * data. Many accessors read a field named differently from the accessor, so any change must follow
 * the field each method actually uses. Equality and hash code depend only on questionId, so two
 * objects with the same id count as the same question in sets and maps whatever their other state.
 */
package com.obdera.med.exam.bank.exam.model;

import com.obdera.frame.device.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 试题
 */
public class Question implements Serializable {
	private static final long serialVersionUID = -7080614025932000576L;
	private String answer;
	/**
	 * Set on sub-questions; buildSectionTitles dereferences it whenever parentId is not "0".
	 */
	private Question parentQuestion;
	private String questionId; // 试题id
	private String chapterId; // 章节id
	private String pointName; // 标题
	private String type; // 题型
	private String difficulty; // 难度
	private String sourceName; // 来源
	private String sectionName; // 试卷分类
	private ArrayList<OptionItem> options; // 选项
	private String explain; // 解析
	private String analysis;
	private String content;
	private String remark; // 答案备注
	private String scoreText;
	private String sourceId;
	private String hint;
	private String rightAnswer;
	private String lastAnswer;
	private ArrayList<PointInfo> subQuestions;
	private String userAnswer;
	private String materialId;
	private int number;
	/**
	 * -1 means the index has not been set yet, so it is kept apart from a real zero.
	 */
	private int errorCount = -1;
	private int collectCount = -1;
	private boolean marked = false;

	/**
	 * The part id that loadPaperQuestions copies from a paper row is held in the answer field.
	 */
	public String getPartId() {
		return answer;
	}

	public void setPartId(String answer) {
		this.answer = answer;
	}

	public Question getParentQuestion() {
		return parentQuestion;
	}

	public void setParentQuestion(Question parentQuestion) {
		this.parentQuestion = parentQuestion;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	/**
	 * The parent and sub indexes are held in errorCount and collectCount.
	 */
	public int getParentIndex() {
		return errorCount;
	}

	public void setParentIndex(int errorCount) {
		this.errorCount = errorCount;
	}

	public int getSubIndex() {
		return collectCount;
	}

	public void setSubIndex(int collectCount) {
		this.collectCount = collectCount;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	/**
	 * The parent id lives in chapterId. buildSectionTitles compares it with "0" to tell top-level
	 * questions from sub-questions, so it must be non-null when titles are built.
	 */
	public String getParentId() {
		return chapterId;
	}

	public void setParentId(String chapterId) {
		this.chapterId = chapterId;
	}

	/**
	 * The type id and type name, used as the section heading key and text, are held in pointName
	 * and type.
	 */
	public String getQuestionTypeId() {
		return pointName;
	}

	public void setQuestionTypeId(String pointName) {
		this.pointName = pointName;
	}

	public String getQuestionTypeName() {
		return type;
	}

	public void setQuestionTypeName(String type) {
		this.type = type;
	}

	public String getContent() {
		return difficulty;
	}

	public void setContent(String difficulty) {
		this.difficulty = difficulty;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public ArrayList<OptionItem> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<OptionItem> options) {
		this.options = options;
	}

	/**
	 * Score, time limit and split score are held in explain, analysis and sourceId, and
	 * loadPaperQuestions fills them from paper rows when non-empty.
	 */
	public String getScore() {
		return explain;
	}

	public void setScore(String explain) {
		this.explain = explain;
	}

	public String getLimitMinute() {
		return analysis;
	}

	public void setLimitMinute(String analysis) {
		this.analysis = analysis;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public String getAnswerTimes() {
		return content;
	}

	public void setAnswerTimes(String content) {
		this.content = content;
	}

	public String getRightPercent() {
		return remark;
	}

	public void setRightPercent(String remark) {
		this.remark = remark;
	}

	public ArrayList<PointInfo> getPoints() {
		return subQuestions;
	}

	public void setPoints(ArrayList<PointInfo> subQuestions) {
		this.subQuestions = subQuestions;
	}

	/**
	 * 正确答案
	 */
	public String getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	/**
	 * 用户当前答案
	 */
	public String getAnalysis() {
		return userAnswer;
	}

	public void setAnalysis(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	/**
	 * 用户历史答案
	 */
	public String getUserAnswer() {
		return lastAnswer;
	}

	/**
	 * isCorrect compares this stored value, not the one set through setAnalysis.
	 */
	public void setUserAnswer(String lastAnswer) {
		this.lastAnswer = lastAnswer;
	}

	public String getSpendTime() {
		return sectionName;
	}

	public void setSpendTime(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getScoreText() {
		return scoreText;
	}

	public void setScoreText(String scoreText) {
		this.scoreText = scoreText;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getSplitScore() {
		return sourceId;
	}

	public void setSplitScore(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getMaterialId() {
		return materialId;
	}

	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}

	@Override
	public int hashCode() {
		// Only questionId feeds the hash, so it stays consistent with equals; a null id gives 31 *
		// 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((questionId == null) ? 0 : questionId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class check means an instance of a subclass never equals a Question that has
		// the same id.
		if (getClass() != obj.getClass())
			return false;
		Question other = (Question) obj;
		if (questionId == null) {
			if (other.questionId != null)
				return false;
		} else if (!questionId.equals(other.questionId))
			return false;
		return true;
	}

	/**
	 * Compares the stored user answer with the right answer. A null or empty value on either
	 * side counts as wrong, and the match is exact and case-sensitive.
	 */
	public boolean isCorrect() {
		if (StringUtils.isEmpty(lastAnswer) || StringUtils.isEmpty(rightAnswer)) {
			return false;
		}

		return lastAnswer.equals(rightAnswer);
	}

}
