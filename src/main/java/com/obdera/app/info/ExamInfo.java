package com.obdera.app.info;

/**
 * One row of OPERAT_INFO (OperatDao): its properties hold the table's columns in the DAO's column order.
 */
public class ExamInfo {
	private String examId, examName, examType, startDate, endDate, duration, totalScore, passScore, questionCount, examStatus, subject, grade, room, seatNo, invigilator, remark, createTime, updateTime;

	public String getExamId() { return examId; }
	public void setExamId(String examId) { this.examId = examId; }
	public String getExamName() { return examName; }
	public void setExamName(String examName) { this.examName = examName; }
	public String getExamType() { return examType; }
	public void setExamType(String examType) { this.examType = examType; }
	public String getStartDate() { return startDate; }
	public void setStartDate(String startDate) { this.startDate = startDate; }
	public String getEndDate() { return endDate; }
	public void setEndDate(String endDate) { this.endDate = endDate; }
	public String getDuration() { return duration; }
	public void setDuration(String duration) { this.duration = duration; }
	public String getTotalScore() { return totalScore; }
	public void setTotalScore(String totalScore) { this.totalScore = totalScore; }
	public String getPassScore() { return passScore; }
	public void setPassScore(String passScore) { this.passScore = passScore; }
	public String getQuestionCount() { return questionCount; }
	public void setQuestionCount(String questionCount) { this.questionCount = questionCount; }
	public String getExamStatus() { return examStatus; }
	public void setExamStatus(String examStatus) { this.examStatus = examStatus; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getGrade() { return grade; }
	public void setGrade(String grade) { this.grade = grade; }
	public String getRoom() { return room; }
	public void setRoom(String room) { this.room = room; }
	public String getSeatNo() { return seatNo; }
	public void setSeatNo(String seatNo) { this.seatNo = seatNo; }
	public String getInvigilator() { return invigilator; }
	public void setInvigilator(String invigilator) { this.invigilator = invigilator; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public String getCreateTime() { return createTime; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public String getUpdateTime() { return updateTime; }
	public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
}
