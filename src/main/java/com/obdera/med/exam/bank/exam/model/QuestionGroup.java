/*
 * One named group on an answer sheet, holding its QuestionInfo entries in the order they were
 * added.
 */
package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 答题卡中的一组题(按题型或大题)
 */
public class QuestionGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private String groupId;
	private String groupName;
	/**
	 * Created empty so addQuestion works at once; getQuestions returns this same list, so edits
	 * made through it change the group.
	 */
	private ArrayList<QuestionInfo> questions = new ArrayList<QuestionInfo>();

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public ArrayList<QuestionInfo> getQuestions() {
		return questions;
	}

	public void addQuestion(QuestionInfo question) {
		questions.add(question);
	}
}
