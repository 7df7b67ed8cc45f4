package com.obdera.app.info;

/**
 * One row of USER_ANSWER_INFO (UserAnswerDao): its properties hold the table's columns in the DAO's column order.
 */
public class LessonInfo {
	private String lessonId, lessonTitle, lessonOrder, chapterId, courseId, teacherName, lessonDuration, lessonType, lessonUrl, lessonStatus, lessonCover, lessonDesc, lessonTag;

	public String getLessonId() { return lessonId; }
	public void setLessonId(String lessonId) { this.lessonId = lessonId; }
	public String getLessonTitle() { return lessonTitle; }
	public void setLessonTitle(String lessonTitle) { this.lessonTitle = lessonTitle; }
	public String getLessonOrder() { return lessonOrder; }
	public void setLessonOrder(String lessonOrder) { this.lessonOrder = lessonOrder; }
	public String getChapterId() { return chapterId; }
	public void setChapterId(String chapterId) { this.chapterId = chapterId; }
	public String getCourseId() { return courseId; }
	public void setCourseId(String courseId) { this.courseId = courseId; }
	public String getTeacherName() { return teacherName; }
	public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
	public String getLessonDuration() { return lessonDuration; }
	public void setLessonDuration(String lessonDuration) { this.lessonDuration = lessonDuration; }
	public String getLessonType() { return lessonType; }
	public void setLessonType(String lessonType) { this.lessonType = lessonType; }
	public String getLessonUrl() { return lessonUrl; }
	public void setLessonUrl(String lessonUrl) { this.lessonUrl = lessonUrl; }
	public String getLessonStatus() { return lessonStatus; }
	public void setLessonStatus(String lessonStatus) { this.lessonStatus = lessonStatus; }
	public String getLessonCover() { return lessonCover; }
	public void setLessonCover(String lessonCover) { this.lessonCover = lessonCover; }
	public String getLessonDesc() { return lessonDesc; }
	public void setLessonDesc(String lessonDesc) { this.lessonDesc = lessonDesc; }
	public String getLessonTag() { return lessonTag; }
	public void setLessonTag(String lessonTag) { this.lessonTag = lessonTag; }
}
