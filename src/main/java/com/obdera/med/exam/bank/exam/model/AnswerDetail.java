package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;

/**
 * 试卷与试题的关联
 */
public class AnswerDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String answerId; // 试题id
	private String questionNo; // 大题id
	private String userAnswer; // 试卷id
	private String answerCode; // 限时
	private String answerText; // 分数
	private String answerTime; // 小题分数
	private String answerNote; // 排序

	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public String getQuestionNo() {
		return questionNo;
	}

	public void setQuestionNo(String questionNo) {
		this.questionNo = questionNo;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getAnswerCode() {
		return answerCode;
	}

	public void setAnswerCode(String answerCode) {
		this.answerCode = answerCode;
	}

	public String getAnswerText() {
		return answerText;
	}

	public void setAnswerText(String answerText) {
		this.answerText = answerText;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getAnswerNote() {
		return answerNote;
	}

	public void setAnswerNote(String answerNote) {
		this.answerNote = answerNote;
	}
}
