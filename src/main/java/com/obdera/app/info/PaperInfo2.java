package com.obdera.app.info;

/**
 * One row of USER_DO_PROBLEM_INFO (DoProblemDao): its properties hold the table's columns in the DAO's column order.
 */
public class PaperInfo2 {
	private String paperId, paperName, paperType, totalCount, totalScore, paperStatus, paperCreated, paperUpdated, paperDesc, paperSubject, paperGrade, paperYear, paperSource, paperTag;

	public String getPaperId() { return paperId; }
	public void setPaperId(String paperId) { this.paperId = paperId; }
	public String getPaperName() { return paperName; }
	public void setPaperName(String paperName) { this.paperName = paperName; }
	public String getPaperType() { return paperType; }
	public void setPaperType(String paperType) { this.paperType = paperType; }
	public String getTotalCount() { return totalCount; }
	public void setTotalCount(String totalCount) { this.totalCount = totalCount; }
	public String getTotalScore() { return totalScore; }
	public void setTotalScore(String totalScore) { this.totalScore = totalScore; }
	public String getPaperStatus() { return paperStatus; }
	public void setPaperStatus(String paperStatus) { this.paperStatus = paperStatus; }
	public String getPaperCreated() { return paperCreated; }
	public void setPaperCreated(String paperCreated) { this.paperCreated = paperCreated; }
	public String getPaperUpdated() { return paperUpdated; }
	public void setPaperUpdated(String paperUpdated) { this.paperUpdated = paperUpdated; }
	public String getPaperDesc() { return paperDesc; }
	public void setPaperDesc(String paperDesc) { this.paperDesc = paperDesc; }
	public String getPaperSubject() { return paperSubject; }
	public void setPaperSubject(String paperSubject) { this.paperSubject = paperSubject; }
	public String getPaperGrade() { return paperGrade; }
	public void setPaperGrade(String paperGrade) { this.paperGrade = paperGrade; }
	public String getPaperYear() { return paperYear; }
	public void setPaperYear(String paperYear) { this.paperYear = paperYear; }
	public String getPaperSource() { return paperSource; }
	public void setPaperSource(String paperSource) { this.paperSource = paperSource; }
	public String getPaperTag() { return paperTag; }
	public void setPaperTag(String paperTag) { this.paperTag = paperTag; }
}
