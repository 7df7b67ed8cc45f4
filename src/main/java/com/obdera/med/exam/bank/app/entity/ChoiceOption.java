package com.obdera.med.exam.bank.app.entity;

/**
 * 专业下的一个科目选项
 */
public class ChoiceOption {
	private String id;
	private String image;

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

	/** 科目名称: 与id同一个值(ChooseCourseActivity把名称存为id) */
	public String getContent() {
		return id;
	}
}
