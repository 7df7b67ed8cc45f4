/*
 * Per-chapter statistics: a total, a count stored as doneQuestions, a list of ProgressItem
 * entries, and a percentage worked out from the two counts.
 */
package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个章节的答题统计
 */
public class ChapterStat implements Serializable {
	private static final long serialVersionUID = 1L;
	private String chapterId;
	private String chapterName;
	private int totalQuestions;
	private int doneQuestions; // 答对数
	/**
	 * Starts empty. getItems returns this same list, so changes made through it show up here.
	 */
	private List<ProgressItem> items = new ArrayList<ProgressItem>();

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getTotalQuestions() {
		return totalQuestions;
	}

	public void setTotalQuestions(int totalQuestions) {
		this.totalQuestions = totalQuestions;
	}

	public int getDoneQuestions() {
		return doneQuestions;
	}

	public void setDoneQuestions(int doneQuestions) {
		this.doneQuestions = doneQuestions;
	}

	public List<ProgressItem> getItems() {
		return items;
	}

	public void addItem(ProgressItem item) {
		items.add(item);
	}

	/** 正确率 */
	public String getPercent() {
		// Integer division truncates: 7 of 9 gives 700 / 9 = 77, so "77%". A zero total returns
		// "0%" instead of dividing by zero.
		return totalQuestions == 0 ? "0%" : doneQuestions * 100 / totalQuestions + "%";
	}
}
