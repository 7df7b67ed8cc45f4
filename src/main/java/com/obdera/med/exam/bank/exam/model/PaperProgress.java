package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 未做完的试卷
 */
public class PaperProgress implements Serializable {
	private static final long serialVersionUID = 1L;
	private String paperId;
	private String currentId; // 创建时间
	private int answeredCount; // 剩余时间(秒)
	private int totalCount; // 当前题目位置
	private HashMap<String, String> answers; // 用户答案
	private HashMap<String, Integer> positions; // 每题用时(秒)

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getCurrentId() {
		return currentId;
	}

	public void setCurrentId(String currentId) {
		this.currentId = currentId;
	}

	public int getAnsweredCount() {
		return answeredCount;
	}

	public void setAnsweredCount(int answeredCount) {
		this.answeredCount = answeredCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public HashMap<String, String> getAnswers() {
		return answers;
	}

	public void setAnswers(HashMap<String, String> answers) {
		this.answers = answers;
	}

	public HashMap<String, Integer> getPositions() {
		return positions;
	}

	public void setPositions(HashMap<String, Integer> positions) {
		this.positions = positions;
	}
}
