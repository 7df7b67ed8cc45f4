/*
 * A plain mutable record of eighteen string properties, each exposed through a getter and setter
 * that read or write the field of the same name with no checks or side effects.
 */
package com.obdera.app.info;

/**
 * One row of OPERAT_INFO (OperatDao): each property is named after the column it holds, in the DAO's column order.
 */
public class ExamInfo {
	/**
	 * Every field is null until set. beforeTime, afterTime, speedNum, lighter, contrast and
	 * saturation are text, not numbers, so no parsing, rounding or range check happens here; a
	 * value like "1.5" is kept as exactly those characters.
	 */
	private String dataType, userId, cwareId, videoId, operateType, beforeTime, afterTime, speedNum, effect, lighter, contrast, saturation, requestUrl, website, operDate, latitude, appKey, deviceId;

	public String getDataType() { return dataType; }
	public void setDataType(String dataType) { this.dataType = dataType; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getCwareId() { return cwareId; }
	public void setCwareId(String cwareId) { this.cwareId = cwareId; }
	public String getVideoId() { return videoId; }
	public void setVideoId(String videoId) { this.videoId = videoId; }
	public String getOperateType() { return operateType; }
	/**
	 * operateType is free text as well; nothing here ties which of the other fields are meaningful
	 * to its value.
	 */
	public void setOperateType(String operateType) { this.operateType = operateType; }
	public String getBeforeTime() { return beforeTime; }
	public void setBeforeTime(String beforeTime) { this.beforeTime = beforeTime; }
	public String getAfterTime() { return afterTime; }
	public void setAfterTime(String afterTime) { this.afterTime = afterTime; }
	public String getSpeedNum() { return speedNum; }
	public void setSpeedNum(String speedNum) { this.speedNum = speedNum; }
	public String getEffect() { return effect; }
	public void setEffect(String effect) { this.effect = effect; }
	public String getLighter() { return lighter; }
	public void setLighter(String lighter) { this.lighter = lighter; }
	public String getContrast() { return contrast; }
	public void setContrast(String contrast) { this.contrast = contrast; }
	public String getSaturation() { return saturation; }
	public void setSaturation(String saturation) { this.saturation = saturation; }
	public String getRequestUrl() { return requestUrl; }
	/**
	 * requestUrl is stored verbatim, without parsing, validation or encoding.
	 */
	public void setRequestUrl(String requestUrl) { this.requestUrl = requestUrl; }
	public String getWebsite() { return website; }
	public void setWebsite(String website) { this.website = website; }
	public String getOperDate() { return operDate; }
	/**
	 * operDate is a string too, so its date format comes entirely from the caller.
	 */
	public void setOperDate(String operDate) { this.operDate = operDate; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getAppKey() { return appKey; }
	public void setAppKey(String appKey) { this.appKey = appKey; }
	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
}
