/*
 * Serializable snapshot of a paper the user has not finished, used to resume it: the paper id,
 * when it was started, the seconds still left, the last question position, and per-question
 * answers and seconds spent. It holds no logic and sets no defaults, so both maps stay null until
 * a caller sets them.
 */
package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 未做完的试卷
 */
public class PaperProgress implements Serializable {
	private static final long serialVersionUID = 1L;
	private String paperId;
	private String createTime; // 创建时间
	private int remainTime; // 剩余时间(秒)
	private int indexLast; // 当前题目位置
	/**
	 * The getters hand back this same map object, so changes a caller makes through them change
	 * the saved progress too.
	 */
	private HashMap<String, String> answers; // 用户答案
	private HashMap<String, Integer> spendTimes; // 每题用时(秒)

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}

	public int getIndexLast() {
		return indexLast;
	}

	public void setIndexLast(int indexLast) {
		this.indexLast = indexLast;
	}

	public HashMap<String, String> getAnswers() {
		return answers;
	}

	public void setAnswers(HashMap<String, String> answers) {
		this.answers = answers;
	}

	public HashMap<String, Integer> getSpendTimes() {
		return spendTimes;
	}

	public void setSpendTimes(HashMap<String, Integer> spendTimes) {
		this.spendTimes = spendTimes;
	}
}
