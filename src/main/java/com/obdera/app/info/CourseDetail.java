package com.obdera.app.info;

/**
 * One row of VIDEO_INFO (VideoInfoDao): its properties hold the table's columns in the DAO's column order.
 */
public class CourseDetail {
	private String courseId, courseName, courseCover, courseIntro, courseTeacher, courseCount, coursePrice, courseStart, courseEnd, courseLevel, courseCategory, courseStatus, courseUrl;

	public String getCourseId() { return courseId; }
	public void setCourseId(String courseId) { this.courseId = courseId; }
	public String getCourseName() { return courseName; }
	public void setCourseName(String courseName) { this.courseName = courseName; }
	public String getCourseCover() { return courseCover; }
	public void setCourseCover(String courseCover) { this.courseCover = courseCover; }
	public String getCourseIntro() { return courseIntro; }
	public void setCourseIntro(String courseIntro) { this.courseIntro = courseIntro; }
	public String getCourseTeacher() { return courseTeacher; }
	public void setCourseTeacher(String courseTeacher) { this.courseTeacher = courseTeacher; }
	public String getCourseCount() { return courseCount; }
	public void setCourseCount(String courseCount) { this.courseCount = courseCount; }
	public String getCoursePrice() { return coursePrice; }
	public void setCoursePrice(String coursePrice) { this.coursePrice = coursePrice; }
	public String getCourseStart() { return courseStart; }
	public void setCourseStart(String courseStart) { this.courseStart = courseStart; }
	public String getCourseEnd() { return courseEnd; }
	public void setCourseEnd(String courseEnd) { this.courseEnd = courseEnd; }
	public String getCourseLevel() { return courseLevel; }
	public void setCourseLevel(String courseLevel) { this.courseLevel = courseLevel; }
	public String getCourseCategory() { return courseCategory; }
	public void setCourseCategory(String courseCategory) { this.courseCategory = courseCategory; }
	public String getCourseStatus() { return courseStatus; }
	public void setCourseStatus(String courseStatus) { this.courseStatus = courseStatus; }
	public String getCourseUrl() { return courseUrl; }
	public void setCourseUrl(String courseUrl) { this.courseUrl = courseUrl; }
}
