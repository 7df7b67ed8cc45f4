/*
 * Mutable subject entry. getContent returns subjectName, so setting the name also changes what
 * getContent shows.
 */
package com.obdera.med.exam.bank.app.entity;

/**
 * 专业下的一个科目选项
 */
public class ChoiceOption {
	private String subjectName;
	private String subjectId;

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	/** 科目名称: 与subjectName同一个值 */
	public String getContent() {
		return subjectName;
	}
}
