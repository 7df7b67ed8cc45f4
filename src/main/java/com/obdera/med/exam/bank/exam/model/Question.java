package com.obdera.med.exam.bank.exam.model;

import com.obdera.frame.device.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 试题
 */
public class Question implements Serializable {
	/**
	 * Serializable so a question can be passed whole; the parent link and both lists travel with
	 * it.
	 */
	private static final long serialVersionUID = -7080614025932000576L;
	private String answer;
	/**
	 * Set on sub-questions; buildSectionTitles dereferences it whenever chapterId is not "0".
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
	 * -1 means the count has not been set yet, so it is kept apart from a real zero.
	 */
	private int errorCount = -1;
	private int collectCount = -1;
	private boolean marked = false;

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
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

	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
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

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public ArrayList<PointInfo> getSubQuestions() {
		return subQuestions;
	}

	public void setSubQuestions(ArrayList<PointInfo> subQuestions) {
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
	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	/**
	 * 用户历史答案
	 */
	public String getLastAnswer() {
		return lastAnswer;
	}

	public void setLastAnswer(String lastAnswer) {
		this.lastAnswer = lastAnswer;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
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

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getMaterialId() {
		return materialId;
	}

	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}

	/**
	 * Only questionId takes part, matching equals, so questions with the same id collide in hash
	 * sets and maps whatever their answers.
	 */
	@Override
	public int hashCode() {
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
	 * Compares the stored last answer, not the current userAnswer. A null or empty value on either
	 * side counts as wrong, and the match is exact and case-sensitive.
	 */
	public boolean isCorrect() {
		if (StringUtils.isEmpty(lastAnswer) || StringUtils.isEmpty(rightAnswer)) {
			return false;
		}

		return lastAnswer.equals(rightAnswer);
	}

}
