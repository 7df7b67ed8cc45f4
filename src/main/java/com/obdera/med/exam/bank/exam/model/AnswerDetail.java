/*
 * Serializable record linking one question to its paper and part, with time limit, score,
 * sub-question score and sort order. Every value is kept as a string exactly as set, and the
 * accessors do no parsing or checking.
 */
package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;

/**
 * 试卷与试题的关联
 */
public class AnswerDetail implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String questionId; // 试题id
	private String partId; // 大题id
	private String paperId; // 试卷id
	private String limitMinute; // 限时
	private String score; // 分数
	private String splitScore; // 小题分数
	private String sequence; // 排序

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getLimitMinute() {
		return limitMinute;
	}

	public void setLimitMinute(String limitMinute) {
		this.limitMinute = limitMinute;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSplitScore() {
		return splitScore;
	}

	public void setSplitScore(String splitScore) {
		this.splitScore = splitScore;
	}

	/**
	 * Because sequence is text, ordering by it directly compares strings, so "10" comes before
	 * "9".
	 */
	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
}
