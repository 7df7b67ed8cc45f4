/*
 * Serializable reply entry holding ids, titles, the author's photo and image strings, a reply
 * count, a type, a chapter number and a status, all as strings. setContent strips simple paragraph
 * and div tags from the text as it is stored. equals compares only faqId. The getters and setters
 * otherwise copy values unchanged.
 */
package com.obdera.med.exam.bank.faq.entity;

import com.obdera.frame.device.StringUtils;

import java.io.Serializable;

/**
 * 回帖详情
 */
public class FaqDetail implements Serializable {

	private static final long serialVersionUID = 533043475115883528L;
	private String faqId; // 该回复的ID
	private String answerTitle; // 回复的标题
	private String content; // 问题描述
	private String answerPhoto; // 回复的头像url
	private String answerImage; // 回复的图片列表
	private String title; // 问题标题
	private String answerCount;// 回复条数
	private String answerType;// 回复类型 点评类型
	private String chapterNum; // 章节号
	private String answerStatus;// 是否置顶

	public String getAnswerTitle() {
		return answerTitle;
	}

	public void setAnswerTitle(String answerTitle) {
		this.answerTitle = answerTitle;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		// Text rejected by StringUtils.isEmpty is stored unchanged.
		if (StringUtils.isEmpty(content)) {
			this.content = content;
		} else {
			// Only the exact lowercase tags <p>, </p>, <div> and </div> are removed. For example,
			// "<p>Hi</p><div>x</div>" becomes "Hix", while "<P>" or "<p class='a'>" stays.
			this.content = content.replaceAll("<p>", "")
					.replaceAll("</p>", "").replaceAll("<div>", "")
					.replaceAll("</div>", "");
		}
	}

	public String getAnswerPhoto() {
		return answerPhoto;
	}

	public void setAnswerPhoto(String answerPhoto) {
		this.answerPhoto = answerPhoto;
	}

	public String getAnswerImage() {
		return answerImage;
	}

	/**
	 * Declared among the methods, but it is an ordinary instance field like the others.
	 */
	private String ownerId; // 回复创建者的ID

	public void setAnswerImage(String answerImage) {
		this.answerImage = answerImage;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	@Override
	public boolean equals(Object o) {
		// Two details are equal when their faqId strings are equal; every other field is ignored.
		FaqDetail faqDetail = (FaqDetail) o;
		return faqId.equals(faqDetail.getFaqId());
	}

	public String getChapterNum() {
		return chapterNum;
	}

	public void setChapterNum(String chapterNum) {
		this.chapterNum = chapterNum;
	}

	public String getAnswerType() {
		return answerType;
	}

	public void setAnswerType(String answerType) {
		this.answerType = answerType;
	}

	public String getAnswerStatus() {
		return answerStatus;
	}

	public void setAnswerStatus(String answerStatus) {
		this.answerStatus = answerStatus;
	}

	public String getAnswerCount() {
		// The count is a string, so callers parse it before using it as a number.
		return answerCount;
	}

	public void setAnswerCount(String answerCount) {
		this.answerCount = answerCount;
	}


}
