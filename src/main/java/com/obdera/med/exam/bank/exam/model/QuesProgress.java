/*
 * Plain holder for one saved answer record of a question, with its times kept as strings.
 */
package com.obdera.med.exam.bank.exam.model;

import com.obdera.frame.device.StringUtils;

/**
 * One progress row; createTime is the source and startTime and endTime are split from it.
 */
public class QuesProgress {

	private int rowId; // 记录id
	private String questionId; // 试题id
	private String userAnswer; // 用户答案
	private String createTime; // 创建时间
	private String startTime; // 开始时间
	private String endTime; // 结束时间

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
		// 以空格分隔的开始时间和结束时间
		if (StringUtils.isNotEmpty(createTime)) {
			// Example: "a b" sets startTime to a and endTime to b. An empty value, or one that
			// does not split into exactly two parts (such as "a" or "a  b"), leaves both fields as
			// they were.
			String[] array = createTime.split(" ");
			if (array.length == 2) {
				startTime = array[0];
				endTime = array[1];
			}
		}
	}

	public String getStartTime() {
		return startTime;
	}

	/**
	 * Setting startTime or endTime directly does not change createTime, and a later setCreateTime
	 * can overwrite them.
	 */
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
