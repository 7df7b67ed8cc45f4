/*
 * A plain mutable record of fourteen string properties, each with a getter and setter that read or
 * write the same-named field directly and do nothing else.
 */
package com.obdera.app.info;

/**
 * One row of USER_DO_PROBLEM_INFO (DoProblemDao): each property is named after the column it holds, in the DAO's column order.
 */
public class PaperInfo2 {
	/**
	 * All fields are null until set. courseId, paperId, pointId, unitId, questionId and favId are
	 * stored as text, so no numeric parsing happens and no link between them is checked here;
	 * examDate and operDate are strings whose format comes from the caller.
	 */
	private String dataType, userId, courseId, paperId, pointId, unitId, questionId, favId, examDate, operDate, website, latitude, appKey, deviceId;

	public String getDataType() { return dataType; }
	public void setDataType(String dataType) { this.dataType = dataType; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getCourseId() { return courseId; }
	public void setCourseId(String courseId) { this.courseId = courseId; }
	public String getPaperId() { return paperId; }
	public void setPaperId(String paperId) { this.paperId = paperId; }
	public String getPointId() { return pointId; }
	public void setPointId(String pointId) { this.pointId = pointId; }
	public String getUnitId() { return unitId; }
	public void setUnitId(String unitId) { this.unitId = unitId; }
	public String getQuestionId() { return questionId; }
	public void setQuestionId(String questionId) { this.questionId = questionId; }
	/**
	 * favId may be set independently of questionId; like every other setter, this one accepts null
	 * or an empty string.
	 */
	public String getFavId() { return favId; }
	public void setFavId(String favId) { this.favId = favId; }
	public String getExamDate() { return examDate; }
	public void setExamDate(String examDate) { this.examDate = examDate; }
	public String getOperDate() { return operDate; }
	public void setOperDate(String operDate) { this.operDate = operDate; }
	public String getWebsite() { return website; }
	public void setWebsite(String website) { this.website = website; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getAppKey() { return appKey; }
	public void setAppKey(String appKey) { this.appKey = appKey; }
	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
}
