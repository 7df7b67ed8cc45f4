package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;

/**
 * One answer option of a question; all fields are free text and may be null.
 */
public class OptionItem implements Serializable {

	private static final long serialVersionUID = -6591237592329322693L;
	private String key; // 选项键
	private String label; // 选项标签
	private String text; // 选项内容
	private String imageUrl; // 图文
	private String value; // 内容

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
