/*
 * Plain bean for one honor level. HonorInfoRequest fills it from each honorList entry and hands
 * the list to HonorDao for storage. minValue and maxValue come from sectionBegin and sectionEnd,
 * and optInt turns a missing bound into 0.
 */
package com.obdera.med.exam.bank.app.entity;

/**
 * 荣誉等级(info_of_honor): 分数在[minValue, maxValue)内时显示title和iconUrl
 */
public class HonorLevel {
	private String honorId;
	/**
	 * Inclusive lower bound, while maxValue is the exclusive upper bound: with minValue 0 and
	 * maxValue 100, a score of 100 lies outside this level.
	 */
	private int minValue;
	private int maxValue;
	private String iconUrl;
	private String title;
	private String section;
	private String type;

	public String getHonorId() {
		return honorId;
	}

	public void setHonorId(String honorId) {
		this.honorId = honorId;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
