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

	public String getPartType() {
		return partType;
	}

	public void setPartType(String partType) {
		this.partType = partType;
	}

	public String getPartTitle() {
		return partTitle;
	}

	public void setPartTitle(String partTitle) {
		this.partTitle = partTitle;
	}

	public String getPartLabel() {
		return partLabel;
	}

	public void setPartLabel(String partLabel) {
		this.partLabel = partLabel;
	}

	public String getPartNote() {
		return partNote;
	}

	public void setPartNote(String partNote) {
		this.partNote = partNote;
	}
}
