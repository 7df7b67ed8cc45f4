package com.obdera.med.exam.bank.faq.entity;

import com.obdera.frame.device.StringUtils;

import java.io.Serializable;

public class FaqItem implements Serializable {
	/**
	 * This UID value also appears in FaqDetail and FaqCategory. That is allowed, since each class
	 * is checked on its own during deserialization.
	 */
	private static final long serialVersionUID = 533043475115883528L;

	/**
	 * 状态开关
	 */
	public static String STATUS_ON = "1";
	public static String STATUS_OFF = "0";

	private String faqId;
	/**
	 * 该条目的创建日期
	 */
	private String createTime;
	/**
	 * 提问的上下文
	 */
	private String contentText;
	/**
	 * 内容图片
	 */
	private String contentImage;

	/**
	 * 版块名称
	 */
	private String boardName;

	private String majorId;

	/**
	 * 用户名
	 */
	private String userName;

	/**
	 * 老师的ID
	 */
	private String teacherId;

	/**
	 * 该条目绑定的章节
	 */
	private String chapterName;

	/**
	 * 该条目的回答内容
	 */
	private String answerText;

	/**
	 * 该条目的回答日期
	 */
	private String answerTime;

	/**
	 * 回复数量
	 */
	private String replyCount;

	/**
	 * 该条目状态
	 */
	private String status;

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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContentText() {
		return contentText;
	}

	/**
	 * Empty or null input is stored as it is. Otherwise only the literal tags <p>, </p>, <div> and
	 * </div> are removed; tags with attributes and tags in other letter cases stay.
	 */
	public void setContentText(String contentText) {
		if (StringUtils.isEmpty(contentText)) {
			this.contentText = contentText;
		} else {
			this.contentText = contentText.replaceAll("<p>", "").replaceAll("</p>", "").replaceAll("<div>", "")
					.replaceAll("</div>", "");
		}
	}

	public String getContentImage() {
		return contentImage;
	}

	public void setContentImage(String contentImage) {
		this.contentImage = contentImage;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getAnswerText() {
		return answerText;
	}

	public void setAnswerText(String answerText) {
		this.answerText = answerText;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getHasImage() {
		return hasImage;
	}

	public void setHasImage(String hasImage) {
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
		// Equality is by faqId alone. Passing a non-FaqItem throws ClassCastException, and a null
		// faqId throws NullPointerException.
		FaqItem faqItem = (FaqItem) o;
		return faqId.equals(faqItem.getFaqId());
	}

}
