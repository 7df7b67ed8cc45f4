package com.obdera.app.info;

/**
 * One row of PREVENT_USER_INFO (PreventUserDao): its properties hold the table's columns in the DAO's column order.
 */
public class VideoInfo {
	private String videoId, videoTitle, videoUrl, duration, size, resolution, format, bitrate, thumbnail, watchCount, uploader, uploadTime, subtitleUrl;

	public String getVideoId() { return videoId; }
	public void setVideoId(String videoId) { this.videoId = videoId; }
	public String getVideoTitle() { return videoTitle; }
	public void setVideoTitle(String videoTitle) { this.videoTitle = videoTitle; }
	public String getVideoUrl() { return videoUrl; }
	public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
	public String getDuration() { return duration; }
	public void setDuration(String duration) { this.duration = duration; }
	public String getSize() { return size; }
	public void setSize(String size) { this.size = size; }
	public String getResolution() { return resolution; }
	public void setResolution(String resolution) { this.resolution = resolution; }
	public String getFormat() { return format; }
	public void setFormat(String format) { this.format = format; }
	public String getBitrate() { return bitrate; }
	public void setBitrate(String bitrate) { this.bitrate = bitrate; }
	public String getThumbnail() { return thumbnail; }
	public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
	public String getWatchCount() { return watchCount; }
	public void setWatchCount(String watchCount) { this.watchCount = watchCount; }
	public String getUploader() { return uploader; }
	public void setUploader(String uploader) { this.uploader = uploader; }
	public String getUploadTime() { return uploadTime; }
	public void setUploadTime(String uploadTime) { this.uploadTime = uploadTime; }
	public String getSubtitleUrl() { return subtitleUrl; }
	public void setSubtitleUrl(String subtitleUrl) { this.subtitleUrl = subtitleUrl; }
}
