/*
 * A plain mutable record of twelve string properties, each with a getter and setter that read or
 * write the same-named field directly, with no checks or conversion.
 */
package com.obdera.app.info;

/**
 * One row of VIDEO_PLAY_INFO (VideoPlayDao): each property is named after the column it holds, in the DAO's column order.
 */
public class ReplyInfo {
	/**
	 * Every field is null until set. endTime and playLen are text, not numbers, so nothing here
	 * parses them, keeps playLen non-negative or relates it to endTime; requestUrl is stored
	 * verbatim.
	 */
	private String dataType, userId, cwareId, videoId, endTime, playLen, requestUrl, website, operDate, latitude, appKey, deviceId;

	public String getDataType() { return dataType; }
	public void setDataType(String dataType) { this.dataType = dataType; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getCwareId() { return cwareId; }
	public void setCwareId(String cwareId) { this.cwareId = cwareId; }
	public String getVideoId() { return videoId; }
	public void setVideoId(String videoId) { this.videoId = videoId; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	/**
	 * setPlayLen accepts any string, including null or empty, exactly as given.
	 */
	public String getPlayLen() { return playLen; }
	public void setPlayLen(String playLen) { this.playLen = playLen; }
	public String getRequestUrl() { return requestUrl; }
	public void setRequestUrl(String requestUrl) { this.requestUrl = requestUrl; }
	public String getWebsite() { return website; }
	public void setWebsite(String website) { this.website = website; }
	public String getOperDate() { return operDate; }
	public void setOperDate(String operDate) { this.operDate = operDate; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getAppKey() { return appKey; }
	public void setAppKey(String appKey) { this.appKey = appKey; }
	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
}
