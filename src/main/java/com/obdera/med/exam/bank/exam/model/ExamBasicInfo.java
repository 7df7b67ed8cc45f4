package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;

/**
 * Serializable so a title, value and URL row can be passed whole between screens; all fields may
 * be null.
 */
public class ExamBasicInfo implements Serializable {

	private static final long serialVersionUID = -9119340559743663398L;
	private String title; // 标题
	private String value; // 内容
	private String url; // URL

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
