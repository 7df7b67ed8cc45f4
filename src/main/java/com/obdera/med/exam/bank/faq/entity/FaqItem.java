/*
 * Serializable bean describing a follow-up question. It holds ids for topic, category, major,
 * board and teacher, plus chapter, page and question numbers, voice and image flags, and an image
 * URL, all as strings. setContentText removes simple paragraph and div tags as the text is stored,
 * and equals compares only faqId.
 */
package com.obdera.med.exam.bank.faq.entity;

import com.obdera.frame.device.StringUtils;

import java.io.Serializable;

public class FaqItem implements Serializable {
	private static final long serialVersionUID = 533043475115883528L;

	/**
	 * 状态开关
	 */
	public static String STATUS_ON = "1";
	public static String STATUS_OFF = "0";

	private String faqId;
	/**
	 * 追问的标题
	 */
	private String title;
	/**
	 * 提问的上下文
	 */
	private String contentText;
	/**
	 * 所追问的帖子ID
	 */
	private String topicId;

	/**
	 * 分类ID
	 */
	private String categoryId;

	private String majorId;

	/**
	 * 版块ID
	 */
	private String boardId;

	/**
	 * 老师的ID
	 */
	private String teacherId;

	/**
	 * 该条目绑定的章节
	 */
	private String chapterName;

	/**
	 * 章节号
	 */
	private String chapterNum;

	/**
	 * 页码
	 */
	private String pageNum;

	/**
	 * 题号
	 */
	private String questionNum;

	/**
	 * 是否语音
	 */
	private String isVoice;

	/**
	 * 该条目是否含有图片
	 */
	private String hasImage;

	/**
	 * 该条目的图片地址
	 */
	private String imageUrl;

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getFaqId() {
		return faqId;
	}

	public void setFaqId(String faqId) {
		this.faqId = faqId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		// Text rejected by StringUtils.isEmpty is stored as given.
		if (StringUtils.isEmpty(contentText)) {
			this.contentText = contentText;
		} else {
			// Removes only the exact lowercase tags <p>, </p>, <div> and </div>. For example,
			// "<div>Q1</div><p>why</p>" becomes "Q1why", while tags with attributes or capital
			// letters remain.
			this.contentText = contentText.replaceAll("<p>", "").replaceAll("</p>", "").replaceAll("<div>", "")
					.replaceAll("</div>", "");
		}
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getMajorId() {
		return majorId;
	}

	public void setMajorId(String majorId) {
		this.majorId = majorId;
	}

	public String getChapterNum() {
		return chapterNum;
	}

	public void setChapterNum(String chapterNum) {
		this.chapterNum = chapterNum;
	}

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public String getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}

	public String getIsVoice() {
		return isVoice;
	}

	public void setIsVoice(String isVoice) {
		this.isVoice = isVoice;
	}

	public String getHasImage() {
		return hasImage;
	}

	public void setHasImage(String hasImage) {
		// Takes the flag as a string, so it is compared by value, for example against STATUS_ON
		// "1".
		this.hasImage = hasImage;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public boolean equals(Object o) {
		// Equality rests on faqId alone; two items with the same id but different titles or
		// chapters count as equal.
		FaqItem faqItem = (FaqItem) o;
		return faqId.equals(faqItem.getFaqId());
	}

}
