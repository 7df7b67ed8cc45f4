package com.obdera.app.info;

/**
 * One row of USER_BUY_CLASS_INFO (BuyClassDao): its properties hold the table's columns in the DAO's column order.
 */
public class ChapterInfo2 {
	private String chapterId, chapterName, parentId, sortOrder, courseId, lessonCount, chapterType, chapterStatus, chapterDesc, chapterCover;

	public String getChapterId() { return chapterId; }
	public void setChapterId(String chapterId) { this.chapterId = chapterId; }
	public String getChapterName() { return chapterName; }
	public void setChapterName(String chapterName) { this.chapterName = chapterName; }
	public String getParentId() { return parentId; }
	public void setParentId(String parentId) { this.parentId = parentId; }
	public String getSortOrder() { return sortOrder; }
	public void setSortOrder(String sortOrder) { this.sortOrder = sortOrder; }
	public String getCourseId() { return courseId; }
	public void setCourseId(String courseId) { this.courseId = courseId; }
	public String getLessonCount() { return lessonCount; }
	public void setLessonCount(String lessonCount) { this.lessonCount = lessonCount; }
	public String getChapterType() { return chapterType; }
	public void setChapterType(String chapterType) { this.chapterType = chapterType; }
	public String getChapterStatus() { return chapterStatus; }
	public void setChapterStatus(String chapterStatus) { this.chapterStatus = chapterStatus; }
	public String getChapterDesc() { return chapterDesc; }
	public void setChapterDesc(String chapterDesc) { this.chapterDesc = chapterDesc; }
	public String getChapterCover() { return chapterCover; }
	public void setChapterCover(String chapterCover) { this.chapterCover = chapterCover; }
}
