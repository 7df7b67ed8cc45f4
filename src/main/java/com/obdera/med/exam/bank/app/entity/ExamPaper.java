package com.obdera.med.exam.bank.app.entity;

/**
 * 专业或科目: 专业时code为专业id, name为名称; 科目时date为科目id, summary为名称, code为所属专业id
 */
public class ExamPaper {
	private String code;
	private String name;
	private String date;
	private String summary;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/** 科目id, 即date */
	public String getSubjectId() {
		return date;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
