/*
 * Plain holder for one paper's summary values. Every value is kept as a string and has no parsing,
 * validation or defaults.
 */
package com.obdera.med.exam.bank.exam.model;

public class ExamSummary {

	private String paperName; // 试卷名称
	private String paperId;
	/**
	 * Times, duration and scores are stored exactly as given, so callers must parse them
	 * themselves. Each may be null until it is set.
	 */
	private String startTime; // 开始时间
	private String endTime; // 结束时间
	private String duration; // 考试时长
	private String totalScore; // 试卷总分
	private String passScore; // 及格分数
	/**
	 * This class gives status and remark no fixed set of values and never checks them.
	 */
	private String status;
	private String remark;

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getPassScore() {
		return passScore;
	}

	public void setPassScore(String passScore) {
		this.passScore = passScore;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
