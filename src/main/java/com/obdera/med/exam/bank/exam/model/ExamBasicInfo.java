package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;

/**
 * Links a question to one of its points and that point's chapter; all fields may be null.
 */
public class ExamBasicInfo implements Serializable {

	private static final long serialVersionUID = -9119340559743663398L;
	private String questionId; // 试题id
	private String pointId; // 知识点id
	private String chapterId; // 章节id

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
}
