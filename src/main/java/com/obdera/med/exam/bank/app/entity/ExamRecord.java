package com.obdera.med.exam.bank.app.entity;

/**
 * 章节(以及章节下的知识点关联): subtitle为章节id, title为名称, date为知识点数, score为科目id, duration为排序, status为章节下的知识点id
 */
public class ExamRecord implements java.io.Serializable {
	private String title;
	private String subtitle;
	private String date;
	private String score;
	private String duration;
	private String answer;
	private String remark;
	private String status;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAnswer() {
		return answer;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
