/*
 * A plain mutable record of thirteen string properties with one getter and setter each, reading
 * and writing the field of the same name directly with no validation.
 */
package com.obdera.app.info;

/**
 * One row of USER_ANSWER_INFO (UserAnswerDao): each property is named after the column it holds, in the DAO's column order.
 */
public class LessonInfo {
	/**
	 * All fields start as null. chapterId, pageId, themeId, siteCourseId and floor are kept as
	 * text, so leading zeros or non-numeric values survive unchanged, and no relation between them
	 * is checked.
	 */
	private String dataType, userId, contentType, chapterId, pageId, themeId, siteCourseId, floor, operDate, website, latitude, appKey, deviceId;

	public String getDataType() { return dataType; }
	public void setDataType(String dataType) { this.dataType = dataType; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getContentType() { return contentType; }
	public void setContentType(String contentType) { this.contentType = contentType; }
	public String getChapterId() { return chapterId; }
	public void setChapterId(String chapterId) { this.chapterId = chapterId; }
	public String getPageId() { return pageId; }
	public void setPageId(String pageId) { this.pageId = pageId; }
	public String getThemeId() { return themeId; }
	public void setThemeId(String themeId) { this.themeId = themeId; }
	public String getSiteCourseId() { return siteCourseId; }
	public void setSiteCourseId(String siteCourseId) { this.siteCourseId = siteCourseId; }
	/**
	 * floor accepts any string, including null; nothing here converts it to a number or limits its
	 * range.
	 */
	public String getFloor() { return floor; }
	public void setFloor(String floor) { this.floor = floor; }
	public String getOperDate() { return operDate; }
	/**
	 * operDate keeps whatever date text the caller stores.
	 */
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
