/*
 * Serializable tally for one item, holding its total count and the count answered right, with a
 * percentage derived on demand.
 */
package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;

/**
 * 一个知识点的答题统计
 */
public class ProgressItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemId;
	private String itemName;
	private int total;
	private int done; // 答对数

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getDone() {
		return done;
	}

	public void setDone(int done) {
		this.done = done;
	}

	/** 正确率 */
	public String getPercent() {
		// Integer division truncates: done 2 of total 3 gives 200 / 3 = 66, shown as "66%". A
		// total of 0 returns "0%" instead of dividing by zero.
		return total == 0 ? "0%" : done * 100 / total + "%";
	}
}
