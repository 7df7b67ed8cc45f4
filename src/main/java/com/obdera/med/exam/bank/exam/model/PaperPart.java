/*
 * Serializable description of one paper part whose accessors use names other than its fields:
 * getPaperId reads partType, getPartName reads partTitle, getTypeDesc reads partLabel and
 * getSequence reads partNote. QuestionPagerAdapter uses getPartName as a page title.
 */
package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;

/**
 * 试卷大题
 */
public class PaperPart implements Serializable {
	private static final long serialVersionUID = 1L;
	private String partId;
	private String partType; // 试卷id
	private String partTitle; // 大题名称
	private String partLabel; // 题型说明
	private String partNote; // 排序

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public String getPaperId() {
		return partType;
	}

	public void setPaperId(String partType) {
		this.partType = partType;
	}

	public String getPartName() {
		return partTitle;
	}

	public void setPartName(String partTitle) {
		this.partTitle = partTitle;
	}

	public String getTypeDesc() {
		return partLabel;
	}

	public void setTypeDesc(String partLabel) {
		this.partLabel = partLabel;
	}

	public String getSequence() {
		return partNote;
	}

	public void setSequence(String partNote) {
		this.partNote = partNote;
	}
}
