/*
 * Serializable answer entry that is not yet synced, with value equality over question id, subject
 * id and user answer. Because of this, a hash set keeps only one copy of identical entries.
 */
package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 未同步的错题/收藏
 */
public class ScoreRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String questionId; // 试题id
	private String subjectId; // 科目id
	private String userAnswer; // 用户答案

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ScoreRecord)) {
			return false;
		}
		ScoreRecord r = (ScoreRecord) o;
		// Objects.equals counts two nulls as equal, so two records that both lack an answer still
		// match when their other fields agree.
		return Objects.equals(questionId, r.questionId) && Objects.equals(subjectId, r.subjectId) && Objects.equals(userAnswer, r.userAnswer);
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so records that are equal always land
		// in the same hash bucket.
		return Objects.hash(questionId, subjectId, userAnswer);
	}
}
