/*
 * Serializable link row joining a knowledge point to a question, with the chapter id, a sort
 * sequence and a type. All five fields are unchecked Strings.
 */
package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;

/**
 * 知识点与试题的关联
 */
public class PointQuestion implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pointId; // 知识点id
	private String questionId; // 试题id
	/**
	 * A String sequence sorts as text, so "10" comes before "9" unless callers parse it to a
	 * number first.
	 */
	private String sequence; // 排序
	private String chapterId; // 章节id
	private String type; // 类型, normal

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
