/*
 * Serializable holder for one answer option's values, all stored as strings.
 */
package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;

public class OptionItem implements Serializable {

	private static final long serialVersionUID = -6591237592329322693L;
	private String key; // 选项键
	private String label; // 选项标签
	private String text; // 选项内容
	private String imageUrl; // 图文
	private String value; // 内容

	/**
	 * Accessors read fields named unlike themselves: getSequence returns key, getQuestionId
	 * returns label and getOptionValue returns imageUrl.
	 */
	public String getSequence() {
		return key;
	}

	public void setSequence(String key) {
		this.key = key;
	}

	public String getQuestionId() {
		return label;
	}

	public void setQuestionId(String label) {
		this.label = label;
	}

	public String getContent() {
		return text;
	}

	public void setContent(String text) {
		this.text = text;
	}

	public String getOptionValue() {
		return imageUrl;
	}

	public void setOptionValue(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
