package com.obdera.med.exam.bank.exam.model;

import com.obdera.frame.device.StringUtils;

/**
 * One progress row; timeRange is the source and startTime and endTime are split from it.
 */
public class QuesProgress {

	private int index; // 顺序
	private String type; // 题型
	private String title; // 标题
	private String timeRange; // 时间范围
	private String startTime; // 开始时间
	private String endTime; // 结束时间

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTimeRange() {
		return timeRange;
	}

	/**
	 * "08:00 09:30" gives start "08:00" and end "09:30". Any other piece count, or null or empty
	 * input, keeps the previous start and end values.
	 */
	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
		// 以空格分隔的开始时间和结束时间
		if (StringUtils.isNotEmpty(timeRange)) {
			String[] array = timeRange.split(" ");
			if (array.length == 2) {
				startTime = array[0];
				endTime = array[1];
			}
		}
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
