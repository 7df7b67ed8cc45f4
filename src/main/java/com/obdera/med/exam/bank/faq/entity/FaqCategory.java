/*
 * Serializable bean holding seven strings: topic, FAQ and board ids, a creation time, answer
 * hours, a remark and an extra value. It has only plain getters and setters and no logic, so any
 * parsing of these values, such as of answerHours or createTime, happens in the code that reads
 * them.
 */
package com.obdera.med.exam.bank.faq.entity;

import java.io.Serializable;

/**
 * All fields are strings, boardId included, so any ordering on it compares text: "10" sorts
 * before "9".
 */
public class FaqCategory implements Serializable {
	/**
	 * The same number appears in FaqDetail and FaqItem. Java checks serialVersionUID per class, so
	 * the shared value ties none of these classes to the others.
	 */
	private static final long serialVersionUID = 533043475115883528L;
	
	private String topicId;
	private String faqId;
	private String createTime;
	/**
	 * Kept as text, so it must be parsed before any arithmetic or numeric comparison.
	 */
	private String answerHours;
	private String boardId;
	private String remark;
	private String extra;
	
	public String getTopicId() {
		return topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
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
	public String getAnswerHours() {
		return answerHours;
	}
	public void setAnswerHours(String answerHours) {
		this.answerHours = answerHours;
	}
	public String getBoardId() {
		return boardId;
	}
	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
		
	
	
}
