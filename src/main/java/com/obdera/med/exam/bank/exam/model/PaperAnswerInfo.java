/*
 * Serializable record of a recommended course video for a knowledge point. It holds video and
 * courseware ids, image, teacher list, name, year, length, address, start time and school name,
 * all as strings set and read through plain accessors.
 */
package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;

/**
 * 知识点推荐的课程
 */
public class PaperAnswerInfo implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String videoId; // 视频id
	private String cwareId; // 课件id
	private String pointId; // 知识点id
	private String cwareImg; // 课件图片
	private String teacherList; // 老师
	private String videoName; // 视频名称
	private String cYearName; // 年份
	private String videoLen; // 视频时长(秒)
	private String videoUrl; // 视频地址
	private String timeStart; // 开始时间
	private String cwareHomeName; // 网校名称

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getCwareImg() {
		return cwareImg;
	}

	public void setCwareImg(String cwareImg) {
		this.cwareImg = cwareImg;
	}

	public String getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(String teacherList) {
		this.teacherList = teacherList;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	/**
	 * The accessor names capitalize the c prefix, so the field cYearName is reached through
	 * getCYearName and setCYearName.
	 */
	public String getCYearName() {
		return cYearName;
	}

	public void setCYearName(String cYearName) {
		this.cYearName = cYearName;
	}

	public String getVideoLen() {
		return videoLen;
	}

	public void setVideoLen(String videoLen) {
		this.videoLen = videoLen;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getTimeStart() {
		return timeStart;
	}

	public void setTimeStart(String timeStart) {
		this.timeStart = timeStart;
	}

	public String getCwareHomeName() {
		return cwareHomeName;
	}

	public void setCwareHomeName(String cwareHomeName) {
		this.cwareHomeName = cwareHomeName;
	}
}
