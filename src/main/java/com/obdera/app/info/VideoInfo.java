/*
 * A mutable record of thirteen string fields whose accessors are paired with fields by position
 * rather than by name: the n-th getter and setter both use the n-th declared field, with no checks
 * or conversion.
 */
package com.obdera.app.info;

/**
 * One row of PREVENT_USER_INFO (PreventUserDao): its accessors are named after the columns they hold, in the
 * DAO's column order. The field names stay as they are: Gson sends them as the upload's JSON keys
 * (AppUsageUploader).
 */
public class VideoInfo {
	/**
	 * All fields start as null. Because accessor names differ from field names, renaming a field
	 * changes only the name seen by anything that reads fields reflectively, while the accessor
	 * names stay the same.
	 */
	private String videoId, videoTitle, videoUrl, duration, size, resolution, format, bitrate, thumbnail, watchCount, uploader, uploadTime, subtitleUrl;

	/**
	 * For example, setDataType writes videoId and getDataType reads it back; setSystem writes
	 * resolution, and getOperateDate reads subtitleUrl.
	 */
	public String getDataType() { return videoId; }
	public void setDataType(String videoId) { this.videoId = videoId; }
	public String getUserId() { return videoTitle; }
	public void setUserId(String videoTitle) { this.videoTitle = videoTitle; }
	public String getUserName() { return videoUrl; }
	public void setUserName(String videoUrl) { this.videoUrl = videoUrl; }
	public String getAppKey() { return duration; }
	public void setAppKey(String duration) { this.duration = duration; }
	public String getNetType() { return size; }
	public void setNetType(String size) { this.size = size; }
	public String getSystem() { return resolution; }
	public void setSystem(String resolution) { this.resolution = resolution; }
	public String getModel() { return format; }
	public void setModel(String format) { this.format = format; }
	public String getSystemVersion() { return bitrate; }
	public void setSystemVersion(String bitrate) { this.bitrate = bitrate; }
	public String getAppVersion() { return thumbnail; }
	public void setAppVersion(String thumbnail) { this.thumbnail = thumbnail; }
	public String getOperator() { return watchCount; }
	public void setOperator(String watchCount) { this.watchCount = watchCount; }
	public String getLatitude() { return uploader; }
	public void setLatitude(String uploader) { this.uploader = uploader; }
	public String getDeviceId() { return uploadTime; }
	public void setDeviceId(String uploadTime) { this.uploadTime = uploadTime; }
	public String getOperateDate() { return subtitleUrl; }
	public void setOperateDate(String subtitleUrl) { this.subtitleUrl = subtitleUrl; }
}
