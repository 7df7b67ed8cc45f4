/*
 * Describes one paper through private fields that are reached only by getters and setters. Unlike
 * the public-field beans, it does not extend BaseBean and carries no code or message. Most values,
 * such as ids, difficulty, year and score, are strings. limitMinuteTime and centerID are ints that
 * read as 0 when never set.
 */
package com.obdera.med.exam.bank.box.entity;

import java.io.Serializable;

/**
 * 试卷信息
 */
public class PaperInfo implements Serializable {
	/**
	 * A fixed id lets Java serialization read stored objects after compatible field changes.
	 */
	private static final long serialVersionUID = 6761520160154300456L;

	// 科目标识id
	private String subjectId;

	// 试卷id
	private String paperId;

	// 试卷名称
	private String paperName;

	// 难度星级
	private String difficultyLevel;

	// 年份
	private String year;

	// 学习次数
	private String studyTimes;

	// 限制分钟
	private int limitMinuteTime;

	// 总分
	private String allScore;

	/**
	 * This is an int, unlike the String centerID in GsonPaperBean of DownPaperBean, so copying
	 * between the two needs a conversion.
	 */
	private int centerID;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getDifficultyLevel() {
		return difficultyLevel;
	}

	public void setDifficultyLevel(String difficultyLevel) {
		this.difficultyLevel = difficultyLevel;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getStudyTimes() {
		return studyTimes;
	}

	public void setStudyTimes(String studyTimes) {
		this.studyTimes = studyTimes;
	}

	public int getLimitMinuteTime() {
		return limitMinuteTime;
	}

	public void setLimitMinuteTime(int limitMinuteTime) {
		this.limitMinuteTime = limitMinuteTime;
	}

	public String getAllScore() {
		return allScore;
	}

	public void setAllScore(String allScore) {
		this.allScore = allScore;
	}

	public int getCenterID() {
		return centerID;
	}

	public void setCenterID(int centerID) {
		this.centerID = centerID;
	}

}
