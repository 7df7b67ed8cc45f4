package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;

/**
 * 交卷后知识点掌握度的变化
 */
public class ExamSettings implements Serializable {
	private static final long serialVersionUID = 1L;
	private String examId; // 知识点id
	private String examName; // 知识点名称
	private String mode; // 新掌握度
	private String remark; // 原掌握度
	private String endTime; // 星级
	private String startTime; // 变化程度

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
