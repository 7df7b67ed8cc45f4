/*
 * Plain bean for one major and its subject options. getItems returns the stored list itself, so
 * changes made through it are seen by every holder.
 */
package com.obdera.med.exam.bank.app.entity;

import java.util.List;

/**
 * 一个专业及其科目选项
 */
public class QuestionGroup {
	private String title;
	private String subtitle;
	private List<ChoiceOption> items;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public List<ChoiceOption> getItems() {
		return items;
	}

	public void setItems(List<ChoiceOption> items) {
		this.items = items;
	}
}
