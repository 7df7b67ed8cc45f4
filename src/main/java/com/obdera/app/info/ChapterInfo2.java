/*
 * A plain mutable record of ten string properties; each getter and setter pair reads or writes the
 * field of the same name directly, with no validation or copying.
 */
package com.obdera.app.info;

/**
 * One row of USER_BUY_CLASS_INFO (BuyClassDao): each property is named after the column it holds, in the DAO's column order.
 */
public class ChapterInfo2 {
	/**
	 * Every field is null until its setter runs; payDate, operDate and latitude are plain text, so
	 * their format is exactly what the caller stored, and nothing here checks that subjectId or
	 * courseId are set.
	 */
	private String dataType, userId, subjectId, courseId, payDate, operDate, website, latitude, appKey, deviceId;

	public String getDataType() { return dataType; }
	public void setDataType(String dataType) { this.dataType = dataType; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getSubjectId() { return subjectId; }
	public void setSubjectId(String subjectId) { this.subjectId = subjectId; }
	public String getCourseId() { return courseId; }
	public void setCourseId(String courseId) { this.courseId = courseId; }
	public String getPayDate() { return payDate; }
	public void setPayDate(String payDate) { this.payDate = payDate; }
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
