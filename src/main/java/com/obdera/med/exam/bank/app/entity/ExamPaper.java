/*
 * Four independent strings with no validation or derived values. Any field that is not set returns
 * null, so an instance filled as a major has null subject fields, while one filled as a subject
 * has a null majorName.
 */
package com.obdera.med.exam.bank.app.entity;

/**
 * 专业或科目: 专业时majorId为专业id, majorName为名称; 科目时subjectId为科目id, subjectName为名称, majorId为所属专业id
 */
public class ExamPaper {
	private String majorId;
	private String majorName;
	private String subjectId;
	private String subjectName;

	public String getMajorId() {
		return majorId;
	}

	public void setMajorId(String majorId) {
		this.majorId = majorId;
	}

	public String getMajorName() {
		return majorName;
	}

	public void setMajorName(String majorName) {
		this.majorName = majorName;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
