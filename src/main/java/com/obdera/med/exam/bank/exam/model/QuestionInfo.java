/*
 * Serializable state of one cell on an answer sheet: its list position, parent and sub index, done
 * flag, score and a numeric answer state. Several fields can only be set here, not read.
 */
package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;

/**
 * 答题卡中的一道题
 */
public class QuestionInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String questionId;
	private String label;
	private int totalCount;
	private boolean done;
	/**
	 * Reached only through getAnswerState and setAnswerState, not through accessors named after
	 * this field.
	 */
	private int doneCount; // 0未答, -1主观题已答, 3答对, 4答错
	private int index; // 在题目列表中的位置
	/**
	 * Reached only through getParentIndex and setParentIndex.
	 */
	private int answerIndex; // 父题序号
	private double score;

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public int getAnswerState() {
		return doneCount;
	}

	public void setAnswerState(int doneCount) {
		this.doneCount = doneCount;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getParentIndex() {
		return answerIndex;
	}

	public void setParentIndex(int answerIndex) {
		this.answerIndex = answerIndex;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	/** 子题序号, -1为普通题 */
	public int subIndex = -1;

	/**
	 * Returns -1 until setSubIndex is called; the field comment reads -1 as a plain question
	 * rather than a sub-question.
	 */
	public int getSubIndex() {
		return subIndex;
	}

	public void setSubIndex(int subIndex) {
		this.subIndex = subIndex;
	}
}
