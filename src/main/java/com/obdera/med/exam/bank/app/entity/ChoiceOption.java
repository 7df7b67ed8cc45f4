package com.obdera.med.exam.bank.app.entity;

/**
 * 专业下的一个科目选项
 */
public class ChoiceOption {
	private String id;
	private String image;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getContent() {
		return content;
	}
}
