/*
 * Bean that carries either a chapter or a chapter-to-point link, keeping every value in a
 * generically named String field that the getters and setters translate. ChapterListRequest fills
 * chapter id, name, point count, subject id and sequence, while PointListRequest fills only
 * chapter id and point id for each link.
 */
package com.obdera.med.exam.bank.app.entity;

/**
 * 章节(以及章节下的知识点关联): subtitle为章节id, title为名称, date为知识点数, score为科目id, duration为排序, status为章节下的知识点id
 */
public class ExamRecord implements java.io.Serializable {
	/**
	 * Holds the chapter name, read and written through getChapterName and setChapterName.
	 */
	private String title;
	private String subtitle;
	private String date;
	private String score;
	private String duration;
	private String answer;
	private String remark;
	private String status;

	public String getChapterName() {
		return title;
	}

	public void setChapterName(String chapterName) {
		this.title = chapterName;
	}

	public String getChapterId() {
		return subtitle;
	}

	public void setChapterId(String chapterId) {
		this.subtitle = chapterId;
	}

	public String getPointCount() {
		return date;
	}

	public void setPointCount(String pointCount) {
		this.date = pointCount;
	}

	public String getSubjectId() {
		return score;
	}

	public void setSubjectId(String subjectId) {
		this.score = subjectId;
	}

	public String getSequence() {
		return duration;
	}

	public void setSequence(String sequence) {
		this.duration = sequence;
	}

	public String getAnswer() {
		return answer;
	}

	public String getPointName() {
		return remark;
	}

	public String getPointId() {
		return status;
	}

	public void setPointId(String pointId) {
		this.status = pointId;
	}
}
